/*
 * Runnable that defers one runExpand call by 10 ms through the view's message queue.
 */
package weidu.mini.ui;

/**
 * 下一帧执行 CircleMenuView.runExpand()
 */
class ShowTask implements Runnable {
	private CircleMenuView view;

	ShowTask(CircleMenuView view) {
		this.view = view;
	}

	void schedule() {
		view.postDelayed(this, 10);
	}

	@Override
	public void run() {
		view.runExpand();
	}
}
