/*
 * Starts a fresh search: it swaps the grid for the list, resets to page 1, binds the list
 * listeners, then runs the user or status search.
 */
package weidu.mini.weibo;

import android.view.View;

/**
 * 搜索：频道格子换成结果列表，按当前模式从第一页搜用户或微博
 */
class SquareQueryListener implements View.OnClickListener {
	private SquareActivity activity;

	SquareQueryListener(SquareActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.gridView.setVisibility(View.GONE);
		activity.listView.setVisibility(View.VISIBLE);
		// Reset before searching so that the scroll listeners' full-page test starts from one
		// page.
		activity.page = 1;
		SquareActivity.bindListListeners(activity);
		if (activity.userMode) {
			SquareActivity.searchUsers(activity);
		} else {
			SquareActivity.searchStatuses(activity);
		}
	}
}
