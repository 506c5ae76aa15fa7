/*
 * Follows or unfollows the profile's user depending on the Boolean tag on followLayout, then
 * reports the outcome with a toast.
 */
package weidu.mini.weibo;

import android.view.View;

import weidu.mini.model.User;

/**
 * 加关注 / 取消关注。关注状态记在 jgzlayout 的 tag 上(由 UserLoadCallback 设置)
 */
class FollowClickListener implements View.OnClickListener {
	private UserInfoActivity activity;

	FollowClickListener(UserInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// A missing or non-Boolean tag counts as not following.
		final boolean following = Boolean.TRUE.equals(activity.followLayout.getTag());
		WeiboService.UserCallback callback = new WeiboService.UserCallback() {
			public void loaded(User user) {
				if (user == null) {
					activity.showToast(following ? "取消关注失败" : "关注失败");
				} else {
					// On success the new state, !following, is passed to UserLoadCallback, which
					// applies it to the profile screen. On failure nothing on screen changes
					// except the toast.
					new UserLoadCallback(activity).loaded(!following);
					activity.showToast(following ? "已取消关注" : "关注成功");
				}
			}
		};
		if (following) {
			activity.weiboService.unfollow(activity.userId, callback);
		} else {
			activity.weiboService.follow(activity.userId, callback);
		}
	}
}
