/*
 * Replaces the comments after the status row with a freshly loaded list, or shows a toast on
 * failure.
 */
package weidu.mini.weibo;

import android.view.View;

import java.util.List;

import weidu.mini.model.CommentInfo;

/**
 * 取到的评论放在微博本身(第 0 行)之后，换掉原来的评论；失败时提示
 */
class PicViewCommentsCallback implements WeiboService.CommentListCallback {
	PicViewActivity activity;

	PicViewCommentsCallback(PicViewActivity activity) {
		this.activity = activity;
	}

	public void loaded(List<CommentInfo> comments) {
		activity.loadingLayout.setVisibility(View.GONE);
		if (comments == null) {
			activity.showToast("评论加载失败，请稍后再试");
			return;
		}
		List list = activity.commentList;
		// Clearing subList(1, size) removes every row after the first in place; for example, a
		// status plus 4 comments shrinks to 1 row before the new ones are added.
		list.subList(1, list.size()).clear();
		list.addAll(comments);
		activity.commentAdapter.notifyDataSetChanged();
		// Marked as loaded only after the adapter has been notified; a failure leaves the flag
		// unchanged.
		activity.setCommentsLoaded();
	}
}
