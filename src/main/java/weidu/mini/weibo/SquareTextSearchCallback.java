/*
 * Shows the first page of a status search: the loading overlay is hidden in every case, and a
 * non-null list becomes items and backs a new StatusSearchAdapter.
 */
package weidu.mini.weibo;

import android.view.View;

import java.util.List;

import weidu.mini.adapter.StatusSearchAdapter;
import weidu.mini.model.Status;

/**
 * 搜到的微博：列出来，末尾是"更多"行
 */
class SquareTextSearchCallback implements WeiboService.StatusesCallback {
	private SquareActivity activity;

	SquareTextSearchCallback(SquareActivity activity) {
		this.activity = activity;
	}

	@Override
	public void loaded(List<Status> statuses) {
		activity.loadingLayout.setVisibility(View.GONE);
		if (statuses != null) {
			activity.items = statuses;
			activity.statusAdapter = new StatusSearchAdapter(statuses, activity);
			activity.listView.setAdapter(activity.statusAdapter);
		}
	}
}
