/*
 * Pull-to-refresh on the user list; UserListActivity.refreshList reloads it from the start.
 */
package weidu.mini.weibo;

import weidu.mini.ui.OnRefreshListener;

/**
 * 下拉刷新：从头重新载入列表
 */
class UserListRefreshListener implements OnRefreshListener {
	private UserListActivity activity;

	UserListRefreshListener(UserListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRefresh() {
		UserListActivity.refreshList(activity);
	}
}
