/*
 * Appends an older page of mentions to the self page's mentions adapter and marks that list dirty;
 * a null list means the fetch failed and only shows a toast.
 */
package weidu.mini.weibo;

import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import weidu.mini.model.Status;

/** 更早的提到我的接在末尾，"更多"行复原 */
class SelfMoreAtCallback extends MoreRowCallback implements WeiboService.StatusesCallback {
	private SelfActivity activity;

	SelfMoreAtCallback(SelfActivity activity, TextView moreText, LinearLayout moreLoading) {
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
		activity.atAdapter.addStatuses(list, true);
		activity.markAtDirty();
	}
}
