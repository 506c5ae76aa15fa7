/*
 * Appends a page of older comments to the browse activity's shared commentList and refreshes its
 * adapter; the inherited restoreMoreRow resets the "more" row first, whether or not the fetch
 * succeeded.
 */
package weidu.mini.weibo;

import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import weidu.mini.model.CommentInfo;

/**
 * 更多评论：加在末尾，"更多"行还原；失败时提示
 */
class PicViewMoreCommentsCallback extends MoreRowCallback implements WeiboService.CommentListCallback {
	private PicViewActivity activity;

	PicViewMoreCommentsCallback(PicViewActivity activity, TextView moreText, LinearLayout moreLoading) {
		super(moreText, moreLoading);
		this.activity = activity;
	}

	public void loaded(List<CommentInfo> comments) {
		restoreMoreRow();
		// A null result means failure, and the existing list is left as it was.
		if (comments == null) {
			activity.showToast("加载失败，请稍后再试");
		} else {
			activity.commentList.addAll(comments);
			activity.commentAdapter.notifyDataSetChanged();
		}
	}
}
