/*
 * Pull-to-refresh on the text channel list, delegating to TxtListActivity.refresh.
 */
package weidu.mini.weibo;

import weidu.mini.ui.OnRefreshListener;

/**
 * 文字频道下拉刷新
 */
class RefreshListener2 implements OnRefreshListener {
	private TxtListActivity activity;

	RefreshListener2(TxtListActivity activity) {
		this.activity = activity;
	}

	public void onRefresh() {
		activity.refresh();
	}
}
