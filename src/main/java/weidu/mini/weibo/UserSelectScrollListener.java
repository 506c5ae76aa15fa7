package weidu.mini.weibo;

import android.widget.AbsListView;

/**
 * 停在列表末尾时取下一页(游标为 0 时已没有下一页)
 */
class UserSelectScrollListener implements AbsListView.OnScrollListener {
	private UserSelectListActivity activity;

	UserSelectScrollListener(UserSelectListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Loads only when scrolling has stopped, the first page is already loaded (the adapter is
		// set), the cursor is nonzero and the last row is visible. The last child view is passed
		// on as the "more" row.
		if (scrollState == SCROLL_STATE_IDLE && activity.adapter != null && activity.cursor != 0
				&& view.getLastVisiblePosition() == view.getCount() - 1) {
			UserSelectListActivity.loadMore(activity, view.getChildAt(view.getChildCount() - 1));
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
