/*
 * Puts the more row back to its text state, then on success appends the new statuses to the status
 * adapter.
 */
package weidu.mini.weibo;

import android.view.View;

import java.util.List;

import weidu.mini.com.R;
import weidu.mini.model.Status;

/**
 * 搜到的下一页微博：加在末尾，"更多"行恢复原样
 */
class SquareTextMoreCallback implements WeiboService.StatusesCallback {
	private SquareActivity activity;

	SquareTextMoreCallback(SquareActivity activity) {
		this.activity = activity;
	}

	@Override
	public void loaded(List<Status> statuses) {
		// When the more row is not among the list's current child views, findViewById returns null
		// and the toggle is skipped.
		View moreText = activity.listView.findViewById(R.id.moretxt);
		if (moreText != null) {
			moreText.setVisibility(View.VISIBLE);
			activity.listView.findViewById(R.id.moreloading).setVisibility(View.GONE);
		}
		if (statuses != null) {
			activity.statusAdapter.addItems(statuses, true);
		}
	}
}
