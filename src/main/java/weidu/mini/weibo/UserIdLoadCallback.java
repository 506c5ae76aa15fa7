/*
 * Hides the loading view first. On success it stores the user in the activity and shows it; null
 * means the request failed, and only a toast appears.
 */
package weidu.mini.weibo;

import android.view.View;

import weidu.mini.model.User;

/**
 * 按 id 取到的用户资料：显示出来
 */
class UserIdLoadCallback implements WeiboService.UserCallback {
	private UserInfoActivity activity;

	UserIdLoadCallback(UserInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void loaded(User user) {
		activity.loadingLayout.setVisibility(View.GONE);
		if (user == null) {
			activity.showToast("用户资料加载失败");
			return;
		}
		activity.user = user;
		activity.showUser(user);
	}
}
