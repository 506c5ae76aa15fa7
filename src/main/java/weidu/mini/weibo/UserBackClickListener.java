/*
 * Back button on the profile page; the click only finishes this UserInfoActivity.
 */
package weidu.mini.weibo;

import android.view.View;

/**
 * 自己的资料页(首页的一个标签)上的返回：关闭页面；在首页里时连同首页一起关闭，离开微博
 */
class UserBackClickListener implements View.OnClickListener {
	private UserInfoActivity activity;

	UserBackClickListener(UserInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
