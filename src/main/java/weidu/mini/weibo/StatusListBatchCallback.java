/*
 * Swaps refreshed statuses into the home list by id, then notifies the adapter and marks the list
 * dirty.
 */
package weidu.mini.weibo;

import java.util.List;

import weidu.mini.model.Status;

/** 缓存的微博换成刚取回的(评论、转发数等已更新)，按 id 对应 */
class StatusListBatchCallback implements WeiboService.StatusesCallback {
	private StatusListActivity activity;

	StatusListBatchCallback(StatusListActivity activity) {
		this.activity = activity;
	}

	public void loaded(List<Status> list) {
		if (list == null || activity.statuses == null) {
			return;
		}
		// Each fresh status replaces only its first match by id, and ids not in the list are
		// dropped, so the list never grows here.
		for (Status fresh : list) {
			for (int i = 0; i < activity.statuses.size(); i++) {
				if (((Status) activity.statuses.get(i)).getId() == fresh.getId()) {
					activity.statuses.set(i, fresh);
					break;
				}
			}
		}
		if (activity.adapter != null) {
			activity.adapter.notifyDataSetChanged();
		}
		StatusListActivity.markDirty(activity);
	}
}
