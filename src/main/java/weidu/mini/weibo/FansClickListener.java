/*
 * Opens UserListActivity with the fans of the user whose profile is shown.
 */
package weidu.mini.weibo;

import android.content.Intent;
import android.view.View;

/**
 * 打开这个用户的粉丝列表
 */
class FansClickListener implements View.OnClickListener {
	private UserInfoActivity activity;

	FansClickListener(UserInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, UserListActivity.class);
		// "fan" selects the fan list and "ouid" carries the profile's user id; the following-list
		// listener sends "fri" instead.
		intent.putExtra("key", "fan");
		intent.putExtra("ouid", activity.userId);
		activity.startActivity(intent);
	}
}
