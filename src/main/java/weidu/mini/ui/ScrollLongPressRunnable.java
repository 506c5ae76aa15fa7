/*
 * Runnable that triggers a long click on a MyScrollView once its delay expires.
 */
package weidu.mini.ui;

class ScrollLongPressRunnable implements Runnable {
	private MyScrollView view;

	ScrollLongPressRunnable(MyScrollView view) {
		this.view = view;
	}

	@Override
	public void run() {
		view.performLongClick();
	}
}
