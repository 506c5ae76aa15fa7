/*
 * Switches to the third tab: clears the other two highlights, hides both lists, shows the unread
 * layout and calls showShareInfo to fill it, which runs on every click.
 */
package weidu.mini.weibo;

import android.view.View;

import weidu.mini.com.R;

/** "推荐"标签：推荐用户数及其入口 */
class SelfFilterTabClickListener implements View.OnClickListener {
	private SelfActivity activity;

	SelfFilterTabClickListener(SelfActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.atButton.setBackgroundResource(R.drawable.transparent_bg);
		activity.commentButton.setBackgroundResource(R.drawable.transparent_bg);
		activity.filterButton.setBackgroundResource(R.drawable.tab_bg2_h);
		activity.atListView.setVisibility(View.GONE);
		activity.commentListView.setVisibility(View.GONE);
		activity.unreadLayout.setVisibility(View.VISIBLE);
		activity.showShareInfo();
	}
}
