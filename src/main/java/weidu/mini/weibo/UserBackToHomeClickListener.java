/*
 * Back button on another user's profile; the click only finishes this UserInfoActivity.
 */
package weidu.mini.weibo;

import android.view.View;

/**
 * 别人的资料页上的返回：回到打开它的页面
 */
class UserBackToHomeClickListener implements View.OnClickListener {
	private UserInfoActivity activity;

	UserBackToHomeClickListener(UserInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
