/*
 * Hides the loading layout and shows a toast on a null result; otherwise stores the list, stamps
 * the update time, rebuilds the adapter and marks the mentions list dirty.
 */
package weidu.mini.weibo;

import android.view.View;
import android.widget.Toast;

import java.util.Date;
import java.util.List;

import weidu.mini.model.Status;

/** 首次从网络取得提到我的微博 */
class SelfAtLoadCallback implements WeiboService.StatusesCallback {
	private SelfActivity activity;

	SelfAtLoadCallback(SelfActivity activity) {
		this.activity = activity;
	}

	public void loaded(List<Status> list) {
		activity.loadingLayout.setVisibility(View.GONE);
		if (list == null) {
			Toast.makeText(activity.getApplicationContext(), "加载失败", Toast.LENGTH_SHORT).show();
			return;
		}
		activity.atList = list;
		activity.atListView.setLastUpdated(new Date());
		activity.setupAtAdapter();
		activity.markAtDirty();
	}
}
