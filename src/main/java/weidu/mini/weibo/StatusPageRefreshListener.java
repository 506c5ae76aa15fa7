/*
 * Forwards pull-to-refresh on a status page list to the static StatusPageActivity.refresh.
 */
package weidu.mini.weibo;

import weidu.mini.ui.OnRefreshListener;

class StatusPageRefreshListener implements OnRefreshListener {
	private StatusPageActivity activity;

	StatusPageRefreshListener(StatusPageActivity activity) {
		this.activity = activity;
	}

	public void onRefresh() {
		StatusPageActivity.refresh(activity);
	}
}
