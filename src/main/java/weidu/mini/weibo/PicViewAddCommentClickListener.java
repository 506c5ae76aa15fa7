/*
 * Opens the compose screen in comment mode for the current picture item.
 */
package weidu.mini.weibo;

import android.content.Intent;
import android.view.View;

/**
 * 评论页的"+"：写评论(请求码 2，写好的评论由 onActivityResult 加到列表)
 */
class PicViewAddCommentClickListener implements View.OnClickListener {
	private PicViewActivity activity;

	PicViewAddCommentClickListener(PicViewActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		Intent intent = new Intent(activity, WriteViewActivity.class);
		// "comment" sets the mode and "id" carries the status being commented on; request code 2
		// routes the result back.
		intent.putExtra("key", "comment");
		intent.putExtra("id", activity.picItem.getId());
		activity.startActivityForResult(intent, 2);
	}
}
