/*
 * Pull-to-refresh variant: applies the page the same way as the first load, then collapses the
 * refresh header; the update time is stamped only on success.
 */
package weidu.mini.weibo;

import java.util.Date;
import java.util.List;

import weidu.mini.model.User;

/**
 * 下拉刷新取到第一页：同第一次载入，再收起刷新头
 */
class PopUsersRefreshCallback extends PopUsersCallback {

	PopUsersRefreshCallback(UserListActivity activity) {
		super(activity);
	}

	@Override
	public void loaded(List<User> users, long nextCursor) {
		super.loaded(users, nextCursor);
		activity.listView.onRefreshComplete();
		if (users != null) {
			activity.listView.setLastUpdated(new Date());
		}
	}
}
