/*
 * Runnable that triggers a long click on a HorizontalTwoView once its delay expires.
 */
package weidu.mini.ui;

class LongPressRunnable implements Runnable {
	private HorizontalTwoView view;

	LongPressRunnable(HorizontalTwoView view) {
		this.view = view;
	}

	@Override
	public void run() {
		view.performLongClick();
	}
}
