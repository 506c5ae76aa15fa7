/*
 * Pull-to-refresh on the comments to me, delegating to SelfActivity.reloadCommentList.
 */
package weidu.mini.weibo;

import weidu.mini.ui.OnRefreshListener;

class SelfCommentRefreshListener implements OnRefreshListener {
	private SelfActivity activity;

	SelfCommentRefreshListener(SelfActivity activity) {
		this.activity = activity;
	}

	public void onRefresh() {
		activity.reloadCommentList();
	}
}
