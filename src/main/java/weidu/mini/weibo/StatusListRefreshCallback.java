/*
 * Handles a pull-to-refresh result for the home list. The pull header is completed first on every
 * outcome; a failure shows a toast, and a success replaces the statuses, stamps the time and
 * rebuilds the adapter.
 */
package weidu.mini.weibo;

import android.widget.Toast;

import java.util.Date;
import java.util.List;

import weidu.mini.model.Status;

/** 下拉刷新：最新一页换下原列表 */
class StatusListRefreshCallback implements WeiboService.StatusesCallback {
	private StatusListActivity activity;

	StatusListRefreshCallback(StatusListActivity activity) {
		this.activity = activity;
	}

	public void loaded(List<Status> list) {
		activity.listView.onRefreshComplete();
		if (list == null) {
			Toast.makeText(activity.getApplicationContext(), "刷新失败", Toast.LENGTH_SHORT).show();
			return;
		}
		activity.statuses = list;
		activity.listView.setLastUpdated(new Date());
		activity.setupAdapter();
		StatusListActivity.markDirty(activity);
	}
}
