/*
 * Opens the composer in "comment" mode for the shown status, with request code 2 for the result.
 */
package weidu.mini.weibo;

import android.content.Intent;
import android.view.View;

/**
 * 评论本条微博
 */
class CommentClickListener implements View.OnClickListener {
	private StatusViewActivity activity;

	CommentClickListener(StatusViewActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		Intent intent = new Intent(activity, WriteViewActivity.class);
		intent.putExtra("key", "comment");
		intent.putExtra("id", activity.status.getId());
		activity.startActivityForResult(intent, 2);
	}
}
