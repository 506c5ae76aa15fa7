/*
 * Handles a choice in the comment action dialog and dismisses the shared dialog first; the comment
 * is fixed when the listener is built.
 */
package weidu.mini.weibo;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import weidu.mini.model.CommentInfo;

/** 评论选项：0 回复该评论，1 查看个人资料，2 查看原微博 */
class SelfCommentOptionClickListener implements AdapterView.OnItemClickListener {
	private SelfActivity activity;
	private CommentInfo comment;

	SelfCommentOptionClickListener(SelfActivity activity, CommentInfo comment) {
		this.activity = activity;
		this.comment = comment;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		activity.dialog.dismiss();
		if (position == 0) {
			// Reply opens the writer in comment mode with the status id, the comment id ("cid")
			// and the commenter's screen name ("uname"); it is started without a request code, so
			// no result comes back.
			Intent intent = new Intent(activity, WriteViewActivity.class);
			intent.putExtra("key", "comment");
			intent.putExtra("id", comment.getStatus().getId());
			intent.putExtra("cid", comment.getId());
			intent.putExtra("uname", comment.getUser().getScreenName());
			activity.startActivity(intent);
		} else if (position == 1) {
			activity.startActivity(new Intent(activity, UserInfoActivity.class).putExtra("key", comment.getUser()));
		} else if (position == 2) {
			activity.startActivity(new Intent(activity, StatusViewActivity.class).putExtra("key", comment.getStatus()));
		}
	}
}
