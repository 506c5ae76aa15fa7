/*
 * Pull-to-refresh on the comment list, delegating to the browse activity's reloadComments.
 */
package weidu.mini.weibo;

import weidu.mini.ui.OnRefreshListener;

/**
 * 评论列表下拉刷新
 */
class PicViewRefreshListener implements OnRefreshListener {
	private PicViewActivity activity;

	PicViewRefreshListener(PicViewActivity activity) {
		this.activity = activity;
	}

	public void onRefresh() {
		activity.reloadComments();
	}
}
