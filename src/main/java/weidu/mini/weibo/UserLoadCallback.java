/*
 * Receives the follow relation with the other user.
 */
package weidu.mini.weibo;

import weidu.mini.com.R;

/**
 * 与对方的关注关系：记下状态，显示"加关注"或"取消关注"，已关注时打勾
 */
class UserLoadCallback implements WeiboService.RelationCallback {
	private UserInfoActivity activity;

	UserLoadCallback(UserInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void loaded(Boolean following) {
		// Null means the request failed, and the label and checkbox are left as they were.
		if (following == null) {
			return;
		}
		// The state is kept as followLayout's tag alongside the label and checkbox image.
		activity.followLayout.setTag(following);
		activity.followText.setText(following ? "取消关注" : "加关注");
		activity.followButton.setBackgroundResource(following ? R.drawable.checkbox_on : R.drawable.checkbox_off);
	}
}
