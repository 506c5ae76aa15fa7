/*
 * Opens TrendsListActivity with key "use" and this profile's userId as "ouid", which lists that
 * user's topics.
 */
package weidu.mini.weibo;

import android.content.Intent;
import android.view.View;

/**
 * 打开这个用户的话题列表
 */
class TopicClickListener implements View.OnClickListener {
	private UserInfoActivity activity;

	TopicClickListener(UserInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, TrendsListActivity.class);
		intent.putExtra("key", "use");
		intent.putExtra("ouid", activity.userId);
		activity.startActivity(intent);
	}
}
