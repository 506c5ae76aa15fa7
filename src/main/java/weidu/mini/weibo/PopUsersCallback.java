/*
 * Handles the first page of a user list: hides the loading layout, then on success stores the
 * users and the next-page cursor on the activity and binds its adapter.
 */
package weidu.mini.weibo;

import android.view.View;

import java.util.List;

import weidu.mini.model.User;

/**
 * 用户列表第一页取到后：记下用户和下一页的游标，换上适配器。
 * 人气用户、感兴趣的人、关注、粉丝四种列表都这样处理。
 */
class PopUsersCallback implements WeiboService.UsersCallback {
	/**
	 * Not private, so PopUsersRefreshCallback can reach it.
	 */
	UserListActivity activity;

	PopUsersCallback(UserListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void loaded(List<User> users, long nextCursor) {
		activity.loadingLayout.setVisibility(View.GONE);
		if (users != null) {
			activity.users = users;
			activity.cursor = nextCursor;
			UserListActivity.bindAdapter(activity);
		}
	}
}
