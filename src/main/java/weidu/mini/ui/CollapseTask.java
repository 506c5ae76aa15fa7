/*
 * Runnable that defers one stepCollapse call by 10 ms through the view's message queue.
 */
package weidu.mini.ui;

/**
 * 下一帧执行 CircleMenuView.stepCollapse()
 */
class CollapseTask implements Runnable {
	private CircleMenuView view;

	CollapseTask(CircleMenuView view) {
		this.view = view;
	}

	void schedule() {
		view.postDelayed(this, 10);
	}

	@Override
	public void run() {
		view.stepCollapse();
	}
}
