/*
 * Appends an older home page to the adapter and marks the list dirty; a null list means the fetch
 * failed and only shows a toast.
 */
package weidu.mini.weibo;

import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import weidu.mini.model.Status;

/** 更早的一页接在末尾，"更多"行复原 */
class StatusListMoreCallback extends MoreRowCallback implements WeiboService.StatusesCallback {
	private StatusListActivity activity;

	StatusListMoreCallback(StatusListActivity activity, TextView moreText, LinearLayout moreLoading) {
		super(moreText, moreLoading);
		this.activity = activity;
	}

	public void loaded(List<Status> list) {
		// Runs before the null check, so a failed fetch also leaves the loading state.
		restoreMoreRow();
		if (list == null) {
			Toast.makeText(activity.getApplicationContext(), "加载失败", Toast.LENGTH_SHORT).show();
			return;
		}
		activity.adapter.addStatuses(list, true);
		StatusListActivity.markDirty(activity);
	}
}
