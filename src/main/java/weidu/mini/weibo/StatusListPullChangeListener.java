/*
 * A pull listener for the home list whose method does nothing; the constructor discards the
 * activity it is given.
 */
package weidu.mini.weibo;

import weidu.mini.ui.OnPullChangeListener;

/** 首页列表不随首个可见项变化做什么 */
class StatusListPullChangeListener implements OnPullChangeListener {

	StatusListPullChangeListener(StatusListActivity activity) {
	}

	public void onFirstVisibleItemChanged(int oldFirst, int newFirst) {
	}
}
