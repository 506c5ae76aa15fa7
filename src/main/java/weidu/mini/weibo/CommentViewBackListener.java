/*
 * Back on a comment page; the activity's finishWithResult decides what gets returned.
 */
package weidu.mini.weibo;

import android.view.View;

/**
 * 返回：写了回复时把它交回
 */
class CommentViewBackListener implements View.OnClickListener {
	private CommentViewActivity activity;

	CommentViewBackListener(CommentViewActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.finishWithResult();
	}
}
