/*
 * Runnable binding an item index to an ItemClickCallback so the click can be posted and run later.
 */
package weidu.mini.ui;

class ItemClickTask implements Runnable {
	private ItemClickCallback callback;
	private int index;

	ItemClickTask(CircleMenuView view, ItemClickCallback callback, int index) {
		this.callback = callback;
		this.index = index;
	}

	@Override
	public void run() {
		callback.onItemClick(index);
	}
}
