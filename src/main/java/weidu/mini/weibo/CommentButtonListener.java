/*
 * Reply to the shown comment. It opens the composer in "comment" mode with the status id, the
 * comment id and the commenter's name, and expects a result under request code 2.
 */
package weidu.mini.weibo;

import android.content.Intent;
import android.view.View;

/**
 * 回复这条评论
 */
class CommentButtonListener implements View.OnClickListener {
	private CommentViewActivity activity;

	CommentButtonListener(CommentViewActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		// Does nothing until the comment has been loaded into the activity.
		if (activity.comment == null) {
			return;
		}
		Intent intent = new Intent(activity, WriteViewActivity.class);
		intent.putExtra("key", "comment");
		intent.putExtra("id", activity.comment.getStatus().getId());
		intent.putExtra("cid", activity.comment.getId());
		intent.putExtra("uname", activity.user.getScreenName());
		activity.startActivityForResult(intent, 2);
	}
}
