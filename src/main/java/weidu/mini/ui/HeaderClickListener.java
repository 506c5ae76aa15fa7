/*
 * Click handler for the pull-to-refresh header; it reads the list's refreshState directly so a tap
 * during a refresh starts no second one.
 */
package weidu.mini.ui;

import android.view.View;

/**
 * 点击刷新头：不在刷新中时开始刷新
 */
class HeaderClickListener implements View.OnClickListener {
	private PullToRefreshListView listView;

	HeaderClickListener(PullToRefreshListView listView) {
		this.listView = listView;
	}

	@Override
	public void onClick(View v) {
		if (listView.refreshState != PullToRefreshListView.REFRESHING) {
			listView.beginRefresh();
		}
	}
}
