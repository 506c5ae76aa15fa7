/*
 * Opens UserInfoActivity for the user held in StatusViewActivity.user, passing that user under
 * "key".
 */
package weidu.mini.weibo;

import android.content.Intent;
import android.view.View;

/**
 * 点用户：打开其资料页
 */
class UserClickListener implements View.OnClickListener {
	private StatusViewActivity activity;

	UserClickListener(StatusViewActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		Intent intent = new Intent(activity, UserInfoActivity.class);
		intent.putExtra("key", activity.user);
		activity.startActivity(intent);
	}
}
