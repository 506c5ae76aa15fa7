/*
 * Base first-load callback for the status page: it hides the loading overlay, shows a toast on a
 * null list, and otherwise stores the list and rebuilds the adapter. The topic, user and favorites
 * load callbacks subclass it unchanged.
 */
package weidu.mini.weibo;

import android.view.View;
import android.widget.Toast;

import java.util.List;

import weidu.mini.model.Status;

/** 首次取得列表(最新微博；话题、收藏、个人的同此) */
class StatusPagePublicLoadCallback implements WeiboService.StatusesCallback {
	StatusPageActivity activity;

	StatusPagePublicLoadCallback(StatusPageActivity activity) {
		this.activity = activity;
	}

	public void loaded(List<Status> list) {
		activity.loadingLayout.setVisibility(View.GONE);
		if (list == null) {
			Toast.makeText(activity.getApplicationContext(), "加载失败", Toast.LENGTH_SHORT).show();
			return;
		}
		activity.statuses = list;
		StatusPageActivity.setupAdapter(activity);
	}
}
