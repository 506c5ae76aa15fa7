/*
 * Forwards pull-to-refresh on the home list to the static StatusListActivity.refresh.
 */
package weidu.mini.weibo;

import weidu.mini.ui.OnRefreshListener;

class StatusListRefreshListener implements OnRefreshListener {
	private StatusListActivity activity;

	StatusListRefreshListener(StatusListActivity activity) {
		this.activity = activity;
	}

	public void onRefresh() {
		StatusListActivity.refresh(activity);
	}
}
