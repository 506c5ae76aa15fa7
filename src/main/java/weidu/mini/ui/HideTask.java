/*
 * Runnable that defers one runCollapse call by 10 ms through the view's message queue.
 */
package weidu.mini.ui;

/**
 * 下一帧执行 CircleMenuView.runCollapse()
 */
class HideTask implements Runnable {
	private CircleMenuView view;

	HideTask(CircleMenuView view) {
		this.view = view;
	}

	void schedule() {
		view.postDelayed(this, 10);
	}

	@Override
	public void run() {
		view.runCollapse();
	}
}
