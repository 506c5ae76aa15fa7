/*
 * Shared click handler for the circle menu item views: it finds the tapped view's index, toggles
 * the menu, and has the view run the listener's item action afterwards.
 */
package weidu.mini.ui;

import android.view.View;

/**
 * 点击菜单项：收起菜单，再把序号交给 CircleMenuListener
 */
class MenuItemClickListener implements View.OnClickListener {
	private CircleMenuView view;

	MenuItemClickListener(CircleMenuView view) {
		this.view = view;
	}

	@Override
	public void onClick(View v) {
		// Index is -1 when the view is not in itemViews.
		int index = view.itemViews.indexOf(v);
		view.toggleMenu();
		if (view.listener != null) {
			// The listener is read once, so the delayed call uses the one set at tap time.
			final CircleMenuListener listener = view.listener;
			view.runItemClick(index, new ItemClickCallback() {
				public void onItemClick(int i) {
					listener.onItemClick(i);
				}
			});
		}
	}
}
