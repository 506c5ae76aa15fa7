/*
 * Back on the comment list; the activity's finishWithResult decides what gets returned.
 */
package weidu.mini.weibo;

import android.view.View;

/**
 * 返回：有新评论时把结果交回
 */
class BackListener implements View.OnClickListener {
	private CommentListActivity activity;

	BackListener(CommentListActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.finishWithResult();
	}
}
