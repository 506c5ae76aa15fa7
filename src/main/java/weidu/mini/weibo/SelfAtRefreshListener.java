/*
 * Pull-to-refresh on the mentions list, delegating to SelfActivity.reloadAtList.
 */
package weidu.mini.weibo;

import weidu.mini.ui.OnRefreshListener;

class SelfAtRefreshListener implements OnRefreshListener {
	private SelfActivity activity;

	SelfAtRefreshListener(SelfActivity activity) {
		this.activity = activity;
	}

	public void onRefresh() {
		activity.reloadAtList();
	}
}
