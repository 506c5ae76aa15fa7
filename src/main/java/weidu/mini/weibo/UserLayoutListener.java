/*
 * Opens UserInfoActivity for the commenter, and does nothing while CommentViewActivity.user is
 * still null.
 */
package weidu.mini.weibo;

import android.content.Intent;
import android.view.View;

/**
 * 点评论者：打开其资料页
 */
class UserLayoutListener implements View.OnClickListener {
	private CommentViewActivity activity;

	UserLayoutListener(CommentViewActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		if (activity.user != null) {
			Intent intent = new Intent(activity, UserInfoActivity.class);
			intent.putExtra("key", activity.user);
			activity.startActivity(intent);
		}
	}
}
