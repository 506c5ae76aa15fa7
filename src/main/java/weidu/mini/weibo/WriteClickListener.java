/*
 * Starts a refresh of the text channel list's listView when clicked; it writes and sends nothing
 * itself.
 */
package weidu.mini.weibo;

import android.view.View;

/**
 * 文字频道标题栏右边的刷新按钮：列表头显示刷新中并刷新
 */
class WriteClickListener implements View.OnClickListener {
	private TxtListActivity activity;

	WriteClickListener(TxtListActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.listView.beginRefresh();
	}
}
