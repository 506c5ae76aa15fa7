/*
 * Handles the text channel's first load. It always hides the loading layout, then either shows the
 * list or reports failure and calls reload.
 */
package weidu.mini.weibo;

import android.view.View;

import java.util.Date;
import java.util.List;

import weidu.mini.model.Status;

/**
 * 文字频道第一次加载的结果。失败时提示并重试，次数用完后显示保存的第一页。
 */
class FirstLoadCallback implements WeiboService.StatusesCallback {
	private TxtListActivity activity;

	FirstLoadCallback(TxtListActivity activity) {
		this.activity = activity;
	}

	public void loaded(List<Status> list) {
		activity.loadingLayout.setVisibility(View.GONE);
		if (list == null) {
			activity.showToast("加载失败，请稍后再试");
			activity.reload();
		} else {
			// The list goes into the static items field that the activity reads.
			// bindAdapter(false) then displays it.
			TxtListActivity.items = list;
			activity.refreshing = true;
			activity.listView.setLastUpdated(new Date());
			activity.bindAdapter(false);
		}
	}
}
