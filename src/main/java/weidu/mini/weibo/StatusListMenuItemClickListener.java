/*
 * Closes the switch menu, then opens the screen for the chosen entry with a "key" extra: "new" or
 * "fav" to the status page, and "week" to the trends list.
 */
package weidu.mini.weibo;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

/** 切换菜单(MenuItems)：0 我的首页(当前)，1 最新微博，2 热门话题，3 我的收藏 */
class StatusListMenuItemClickListener implements AdapterView.OnItemClickListener {
	private StatusListActivity activity;

	StatusListMenuItemClickListener(StatusListActivity activity) {
		this.activity = activity;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		activity.dialog.dismiss();
		Intent intent = null;
		if (position == 1) {
			intent = new Intent(activity, StatusPageActivity.class).putExtra("key", "new");
		} else if (position == 2) {
			intent = new Intent(activity, TrendsListActivity.class).putExtra("key", "week");
		} else if (position == 3) {
			intent = new Intent(activity, StatusPageActivity.class).putExtra("key", "fav");
		}
		// Position 0 and any unknown position leave intent null, so only the dialog closes.
		if (intent != null) {
			activity.startActivity(intent);
		}
	}
}
