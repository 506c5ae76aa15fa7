/*
 * A scroll listener whose callbacks are empty; paging for this list is handled by
 * UserListLoadMoreListener.
 */
package weidu.mini.weibo;

import android.widget.AbsListView;

/**
 * 用户列表的滚动：头像由适配器异步加载，翻页由 UserListLoadMoreListener 处理，这里无事可做
 */
class UserListScrollListener implements AbsListView.OnScrollListener {

	UserListScrollListener(UserListActivity activity) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
