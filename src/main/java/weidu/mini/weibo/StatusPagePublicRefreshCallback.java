/*
 * Base pull-refresh callback for the status page: it completes the pull header first, shows a
 * toast on null, and otherwise replaces the statuses and rebuilds the adapter. The topic, user and
 * favorites refresh callbacks subclass it unchanged.
 */
package weidu.mini.weibo;

import android.widget.Toast;

import java.util.List;

import weidu.mini.model.Status;

/** 下拉刷新：新取的列表换下原列表(话题、收藏、个人的同此) */
class StatusPagePublicRefreshCallback implements WeiboService.StatusesCallback {
	private StatusPageActivity activity;

	StatusPagePublicRefreshCallback(StatusPageActivity activity) {
		this.activity = activity;
	}

	public void loaded(List<Status> list) {
		activity.listView.onRefreshComplete();
		if (list == null) {
			Toast.makeText(activity.getApplicationContext(), "刷新失败", Toast.LENGTH_SHORT).show();
			return;
		}
		activity.statuses = list;
		StatusPageActivity.setupAdapter(activity);
	}
}
