/*
 * Collapses the refresh header first, so it closes even on failure; on null it shows a toast and
 * keeps the old list, otherwise it stores, stamps, rebinds and marks dirty as the first load does.
 */
package weidu.mini.weibo;

import android.widget.Toast;

import java.util.Date;
import java.util.List;

import weidu.mini.model.Status;

/** 下拉刷新提到我的：最新一页换下原列表 */
class SelfAtReloadCallback implements WeiboService.StatusesCallback {
	private SelfActivity activity;

	SelfAtReloadCallback(SelfActivity activity) {
		this.activity = activity;
	}

	public void loaded(List<Status> list) {
		activity.atListView.onRefreshComplete();
		if (list == null) {
			Toast.makeText(activity.getApplicationContext(), "刷新失败", Toast.LENGTH_SHORT).show();
			return;
		}
		activity.atList = list;
		activity.atListView.setLastUpdated(new Date());
		activity.setupAtAdapter();
		activity.markAtDirty();
	}
}
