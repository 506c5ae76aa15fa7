/*
 * Pull-to-refresh for two screens: the constructor used sets one activity, and onRefresh calls the
 * matching static refresh on CommentListActivity or TrendsListActivity.
 */
package weidu.mini.weibo;

import weidu.mini.ui.OnRefreshListener;

/**
 * 下拉刷新：评论列表重取第一页；话题列表重取话题。
 */
class RefreshListener implements OnRefreshListener {
	private CommentListActivity commentList;
	private TrendsListActivity trendsList;

	RefreshListener(CommentListActivity activity) {
		this.commentList = activity;
	}

	RefreshListener(TrendsListActivity activity) {
		this.trendsList = activity;
	}

	public void onRefresh() {
		if (commentList != null) {
			CommentListActivity.refreshComments(commentList);
		} else {
			TrendsListActivity.refreshTrends(trendsList);
		}
	}
}
