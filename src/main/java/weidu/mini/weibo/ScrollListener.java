/*
 * For the status page's comment list: when scrolling stops with the last row visible and the
 * footer is not already loading, requests comments older than the last one.
 */
package weidu.mini.weibo;

import android.view.View;
import android.widget.AbsListView;

import weidu.mini.com.R;
import weidu.mini.model.CommentInfo;

/**
 * 评论列表停在底部("更多"行露出)时加载更早的评论
 */
class ScrollListener implements AbsListView.OnScrollListener {
	private StatusViewActivity activity;

	ScrollListener(StatusViewActivity activity) {
		this.activity = activity;
	}

	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState != SCROLL_STATE_IDLE || view.getLastVisiblePosition() != view.getCount() - 1
				|| activity.statuses == null || activity.statuses.isEmpty()) {
			return;
		}
		View footer = view.getChildAt(view.getChildCount() - 1);
		View loading = footer == null ? null : footer.findViewById(R.id.moreloading);
		if (loading != null && loading.getVisibility() != View.VISIBLE) {
			// The cast requires the last element of statuses to be a CommentInfo.
			CommentInfo last = (CommentInfo) activity.statuses.get(activity.statuses.size() - 1);
			// The id passed is the last id minus 1, so 800 gives 799.
			StatusViewActivity.loadMoreComments(activity, last.getId() - 1, footer);
		}
	}
}
