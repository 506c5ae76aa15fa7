/*
 * Background thread that waits 200 ms, then posts the click task to the menu view; an interrupt
 * only ends the wait early.
 */
package weidu.mini.ui;

/**
 * 等菜单收起后，在 UI 线程执行点击操作
 */
class ItemClickThread extends Thread {
	private CircleMenuView view;
	private ItemClickTask task;

	ItemClickThread(CircleMenuView view, ItemClickTask task) {
		this.view = view;
		this.task = task;
	}

	@Override
	public void run() {
		try {
			sleep(200);
		} catch (InterruptedException e) {
		}
		view.post(task);
	}
}
