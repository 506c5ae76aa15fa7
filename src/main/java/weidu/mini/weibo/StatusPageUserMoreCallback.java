/*
 * Appends the next status page to the activity's adapter after putting the more row back; on a
 * null list it runs the failed hook, then shows a toast.
 */
package weidu.mini.weibo;

import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import weidu.mini.model.Status;

/** 下一页接在末尾，"更多"行复原 */
class StatusPageUserMoreCallback extends MoreRowCallback implements WeiboService.StatusesCallback {
	StatusPageActivity activity;

	StatusPageUserMoreCallback(StatusPageActivity activity, TextView moreText, LinearLayout moreLoading) {
		super(moreText, moreLoading);
		this.activity = activity;
	}

	public void loaded(List<Status> list) {
		restoreMoreRow();
		if (list == null) {
			failed();
			Toast.makeText(activity.getApplicationContext(), "加载失败", Toast.LENGTH_SHORT).show();
			return;
		}
		activity.adapter.addStatuses(list, true);
	}

	/**
	 * This hook is empty here; the favorites subclass overrides it to roll the page back.
	 */
	void failed() {
	}
}
