/*
 * A click opens StatusPageActivity for the user shown on the owning UserInfoActivity.
 */
package weidu.mini.weibo;

import android.content.Intent;
import android.view.View;

/**
 * 打开这个用户的微博列表
 */
class WeiboClickListener implements View.OnClickListener {
	private UserInfoActivity activity;

	WeiboClickListener(UserInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, StatusPageActivity.class);
		intent.putExtra("key", "use");
		// userId is read at each click, not at construction, so the activity's current value is
		// sent.
		intent.putExtra("ouid", activity.userId);
		activity.startActivity(intent);
	}
}
