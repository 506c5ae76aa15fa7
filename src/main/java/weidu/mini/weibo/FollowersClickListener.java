/*
 * Opens UserListActivity with the people that the current profile's user follows.
 */
package weidu.mini.weibo;

import android.content.Intent;
import android.view.View;

/**
 * 打开这个用户的关注的人列表
 */
class FollowersClickListener implements View.OnClickListener {
	private UserInfoActivity activity;

	FollowersClickListener(UserInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, UserListActivity.class);
		// "fri" picks the following list; the fans listener sends "fan" with the same "ouid"
		// extra.
		intent.putExtra("key", "fri");
		intent.putExtra("ouid", activity.userId);
		activity.startActivity(intent);
	}
}
