/*
 * Takes the first network page of the home timeline: it hides the loading overlay, then on success
 * stores the list, stamps the update time, rebuilds the adapter and marks the list dirty.
 */
package weidu.mini.weibo;

import android.view.View;
import android.widget.Toast;

import java.util.Date;
import java.util.List;

import weidu.mini.model.Status;

/** 首次从网络取得首页 */
class StatusListLoadCallback implements WeiboService.StatusesCallback {
	private StatusListActivity activity;

	StatusListLoadCallback(StatusListActivity activity) {
		this.activity = activity;
	}

	public void loaded(List<Status> list) {
		activity.loadingLayout.setVisibility(View.GONE);
		if (list == null) {
			Toast.makeText(activity.getApplicationContext(), "加载失败", Toast.LENGTH_SHORT).show();
			return;
		}
		activity.statuses = list;
		activity.listView.setLastUpdated(new Date());
		activity.setupAdapter();
		StatusListActivity.markDirty(activity);
	}
}
