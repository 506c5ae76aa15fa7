/*
 * Back on the square screen swaps the result list out for the channel grid while the list is
 * visible, and otherwise finishes the activity.
 */
package weidu.mini.weibo;

import android.view.View;

/**
 * 返回：显示着搜索结果时回到频道格子，否则关闭(在首页里时连同首页)
 */
class SquareBackListener implements View.OnClickListener {
	private SquareActivity activity;

	SquareBackListener(SquareActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.listView.getVisibility() == View.VISIBLE) {
			activity.listView.setVisibility(View.GONE);
			activity.gridView.setVisibility(View.VISIBLE);
		} else {
			activity.finish();
		}
	}
}
