/*
 * No-op pull listener for the comment list; it does not keep the activity argument.
 */
package weidu.mini.weibo;

import weidu.mini.ui.OnPullChangeListener;

/** 列表不随首个可见项变化做什么 */
class SelfCommentPullListener implements OnPullChangeListener {

	SelfCommentPullListener(SelfActivity activity) {
	}

	public void onFirstVisibleItemChanged(int oldFirst, int newFirst) {
	}
}
