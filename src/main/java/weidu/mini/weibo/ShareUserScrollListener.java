/*
 * A scroll listener for the recommended-users list whose methods do nothing; the constructor does
 * not keep the activity it is given.
 */
package weidu.mini.weibo;

import android.widget.AbsListView;

/**
 * 推荐用户列表的滚动：列表一次列全，头像由适配器异步加载，这里无事可做
 */
class ShareUserScrollListener implements AbsListView.OnScrollListener {

	ShareUserScrollListener(ShareUserListActivity activity) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
