/*
 * When the comment list comes to rest with its last row visible, asks the browse activity for
 * comments older than the last one loaded; a visible loading view on the footer prevents
 * overlapping requests.
 */
package weidu.mini.weibo;

import android.view.View;
import android.widget.AbsListView;

import weidu.mini.com.R;
import weidu.mini.model.CommentInfo;

/**
 * 评论列表停在底部("更多"行露出)时取更早的评论
 */
class PicViewScrollListener implements AbsListView.OnScrollListener {
	private PicViewActivity activity;

	PicViewScrollListener(PicViewActivity activity) {
		this.activity = activity;
	}

	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Reacts only once scrolling stops and the final adapter position is on screen.
		if (scrollState != SCROLL_STATE_IDLE || view.getLastVisiblePosition() != view.getCount() - 1) {
			return;
		}
		// The last child view is taken as the footer; if it has no R.id.moreloading view, it is
		// not the "more" row.
		View footer = view.getChildAt(view.getChildCount() - 1);
		View loading = footer == null ? null : footer.findViewById(R.id.moreloading);
		//没有"更多"行、正在加载或还没有评论
		if (loading == null || loading.getVisibility() == View.VISIBLE || activity.commentList.size() < 2) {
			return;
		}
		CommentInfo last = (CommentInfo) activity.commentList.get(activity.commentList.size() - 1);
		// The id passed is the last comment's id minus 1; for example, a last id of 500 passes
		// 499.
		activity.loadMoreComments(last.getId() - 1, footer);
	}
}
