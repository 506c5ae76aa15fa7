/*
 * From a comment list, opens the compose screen in comment mode for that list's status id and
 * expects a result under request code 2.
 */
package weidu.mini.weibo;

import android.content.Intent;
import android.view.View;

/**
 * 写评论
 */
class WriteListener implements View.OnClickListener {
	private CommentListActivity activity;

	WriteListener(CommentListActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		Intent intent = new Intent(activity, WriteViewActivity.class);
		intent.putExtra("key", "comment");
		intent.putExtra("id", activity.statusId);
		activity.startActivityForResult(intent, 2);
	}
}
