/*
 * Runnable that defers one stepExpand call by 10 ms through the view's message queue.
 */
package weidu.mini.ui;

/**
 * 下一帧执行 CircleMenuView.stepExpand()
 */
class ExpandTask implements Runnable {
	private CircleMenuView view;

	ExpandTask(CircleMenuView view) {
		this.view = view;
	}

	void schedule() {
		view.postDelayed(this, 10);
	}

	@Override
	public void run() {
		view.stepExpand();
	}
}
