/*
 * No-op pull listener for the comment list; it does not keep the activity.
 */
package weidu.mini.weibo;

import weidu.mini.ui.OnPullChangeListener;

/**
 * 列表首个可见项变化；评论列表不用做什么
 */
class PullChangeListener implements OnPullChangeListener {

	PullChangeListener(CommentListActivity activity) {
	}

	public void onFirstVisibleItemChanged(int oldFirst, int newFirst) {
	}
}
