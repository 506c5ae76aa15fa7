/*
 * Loads the next page of the user list when the list scrolls down and its last row, the visible
 * "more" row, comes on screen.
 */
package weidu.mini.weibo;

import android.view.View;

import weidu.mini.com.R;
import weidu.mini.ui.OnPullChangeListener;
import weidu.mini.ui.PullToRefreshListView;

/**
 * 向下滚到"更多"行露出时取下一页(关注、粉丝列表；游标为 0 时已没有下一页)
 */
class UserListLoadMoreListener implements OnPullChangeListener {
	private UserListActivity activity;

	UserListLoadMoreListener(UserListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFirstVisibleItemChanged(int oldFirst, int newFirst) {
		PullToRefreshListView list = activity.listView;
		View last = list.getChildAt(list.getChildCount() - 1);
		// newFirst > oldFirst limits this to scrolling down, and the position check requires the
		// final adapter row to be on screen.
		if (newFirst > oldFirst && last != null && activity.cursor != 0
				&& list.getLastVisiblePosition() == list.getCount() - 1) {
			View moreText = last.findViewById(R.id.moretxt);
			if (moreText != null && moreText.getVisibility() == View.VISIBLE) {
				UserListActivity.loadMore(activity, last);
			}
		}
	}
}
