/*
 * Runnable that defers one animateScroll call on a HorizontalTwoView by 10 ms through its message
 * queue.
 */
package weidu.mini.ui;

/**
 * 下一帧执行 HorizontalTwoView 的滚动动画
 */
class ScrollAnimator implements Runnable {
	private HorizontalTwoView view;

	ScrollAnimator(HorizontalTwoView view) {
		this.view = view;
	}

	void postNextFrame() {
		view.postDelayed(this, 10);
	}

	@Override
	public void run() {
		view.animateScroll();
	}
}
