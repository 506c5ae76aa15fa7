/*
 * Slides the two-page layout to its right page without reloading anything.
 */
package weidu.mini.weibo;

import android.view.View;

/**
 * 图片页的评论数按钮：翻到评论页
 */
class PicViewCommentClickListener implements View.OnClickListener {
	private PicViewActivity activity;

	PicViewCommentClickListener(PicViewActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.twoLayoutView.showRightPage();
	}
}
