/*
 * Loads the next batch when the comment list or the picture list stops scrolling with its last row
 * on screen.
 */
package weidu.mini.weibo;

import android.view.View;
import android.widget.AbsListView;

import weidu.mini.com.R;
import weidu.mini.model.CommentInfo;

/**
 * 列表停在底部（"更多"行露出）时加载下一批：评论列表取更早的评论，图片频道翻到下一页。
 */
class ListScrollListener implements AbsListView.OnScrollListener {
	private CommentListActivity commentList;
	private PicListActivity picList;

	ListScrollListener(CommentListActivity activity) {
		this.commentList = activity;
	}

	ListScrollListener(PicListActivity activity) {
		this.picList = activity;
	}

	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Acts only when scrolling is idle and the last adapter position is visible.
		if (scrollState != SCROLL_STATE_IDLE || view.getLastVisiblePosition() != view.getCount() - 1) {
			return;
		}
		// The last child on screen is taken as the footer, and its moreloading view shows whether
		// a load is already running.
		View footer = view.getChildAt(view.getChildCount() - 1);
		View loading = footer == null ? null : footer.findViewById(R.id.moreloading);
		//没有"更多"行或正在加载
		if (loading == null || loading.getVisibility() == View.VISIBLE) {
			return;
		}
		if (commentList != null) {
			if (commentList.comments != null && !commentList.comments.isEmpty()) {
				CommentInfo last = (CommentInfo) commentList.comments.get(commentList.comments.size() - 1);
				// Requests comments below the last one's id; for example, a last id of 500 passes
				// 499.
				CommentListActivity.loadMore(commentList, last.getId() - 1, footer);
			}
		} else if (PicListActivity.items != null) {
			// The page is advanced before loading, and LoadMoreCallback steps it back if the
			// result is empty or failed.
			picList.page++;
			picList.loadMore(footer, true);
		}
	}
}
