/*
 * Fetches comments lazily when the user turns to page 1, the comment page, but only if there was
 * no wifi at open time and they have not been fetched yet.
 */
package weidu.mini.weibo;

import weidu.mini.ui.PageListener;

/**
 * 翻到评论页时，没有 wifi(打开时没取评论)且还没取过就取评论
 */
class PicViewPageListener implements PageListener {
	private PicViewActivity activity;
	private boolean hasWifi;

	PicViewPageListener(PicViewActivity activity, boolean hasWifi) {
		this.activity = activity;
		this.hasWifi = hasWifi;
	}

	public void onPageChanged(int page) {
		if (page == 1 && !hasWifi && !activity.commentsLoaded) {
			activity.refreshComments(activity.picItem.getId());
		}
	}
}
