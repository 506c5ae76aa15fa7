/*
 * Switches the self page to the mentions tab: highlights its button, clears the other two, shows
 * only the mentions list, and fetches it only while atList is still null.
 */
package weidu.mini.weibo;

import android.view.View;

import weidu.mini.com.R;

/** "@我的"标签：显示提到我的微博 */
class SelfAtTabClickListener implements View.OnClickListener {
	private SelfActivity activity;

	SelfAtTabClickListener(SelfActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.atButton.setBackgroundResource(R.drawable.tab_bg2_h);
		activity.commentButton.setBackgroundResource(R.drawable.transparent_bg);
		activity.filterButton.setBackgroundResource(R.drawable.transparent_bg);
		activity.atListView.setVisibility(View.VISIBLE);
		activity.commentListView.setVisibility(View.GONE);
		activity.unreadLayout.setVisibility(View.GONE);
		if (activity.atList == null) {
			activity.loadAtList();
		}
	}
}
