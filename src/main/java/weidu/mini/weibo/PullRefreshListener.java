/*
 * Pull-to-refresh on the picture channel list, delegating to PicListActivity's reloadFirstPage.
 */
package weidu.mini.weibo;

import weidu.mini.ui.OnRefreshListener;

/**
 * 图片频道下拉刷新：重取第一页
 */
class PullRefreshListener implements OnRefreshListener {
	private PicListActivity activity;

	PullRefreshListener(PicListActivity activity) {
		this.activity = activity;
	}

	public void onRefresh() {
		activity.reloadFirstPage();
	}
}
