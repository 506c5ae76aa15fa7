/*
 * Switches to the comments tab: highlights its button, clears the other two, shows only the
 * comment list and hides the unread layout. Comments are fetched only while commentList is null,
 * so switching back reuses the loaded list.
 */
package weidu.mini.weibo;

import android.view.View;

import weidu.mini.com.R;

/** "评论"标签：显示给我的评论，第一次打开时读取 */
class SelfCommentTabClickListener implements View.OnClickListener {
	private SelfActivity activity;

	SelfCommentTabClickListener(SelfActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.atButton.setBackgroundResource(R.drawable.transparent_bg);
		activity.commentButton.setBackgroundResource(R.drawable.tab_bg2_h);
		activity.filterButton.setBackgroundResource(R.drawable.transparent_bg);
		activity.atListView.setVisibility(View.GONE);
		activity.commentListView.setVisibility(View.VISIBLE);
		activity.unreadLayout.setVisibility(View.GONE);
		if (activity.commentList == null) {
			activity.loadCommentList();
		}
	}
}
