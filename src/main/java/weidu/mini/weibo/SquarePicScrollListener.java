/*
 * Loads the next page of search results when scrolling stops at the last row; subclasses override
 * only loadMore.
 */
package weidu.mini.weibo;

import android.widget.AbsListView;

/**
 * 搜到的用户停在末尾、且上一页是满的时取下一页
 */
class SquarePicScrollListener implements AbsListView.OnScrollListener {
	SquareActivity activity;

	SquarePicScrollListener(SquareActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// For example, pageSize 20 on page 2 needs at least 40 items; a shorter list means the
		// last page was short, so nothing loads.
		if (scrollState == SCROLL_STATE_IDLE && activity.items != null
				&& activity.items.size() >= activity.page * activity.pageSize
				&& view.getLastVisiblePosition() == view.getCount() - 1) {
			loadMore(view);
		}
	}

	void loadMore(AbsListView view) {
		SquareActivity.loadMoreUsers(activity, ++activity.page, view.getChildAt(view.getChildCount() - 1));
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
