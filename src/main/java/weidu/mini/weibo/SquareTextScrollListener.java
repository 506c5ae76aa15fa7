/*
 * Uses the same end-of-list and full-page test as the user search, but loads the next page of
 * statuses instead.
 */
package weidu.mini.weibo;

import android.widget.AbsListView;

/**
 * 搜到的微博停在末尾("更多"行)、且上一页是满的时取下一页
 */
class SquareTextScrollListener extends SquarePicScrollListener {

	SquareTextScrollListener(SquareActivity activity) {
		super(activity);
	}

	@Override
	void loadMore(AbsListView view) {
		SquareActivity.loadMoreStatuses(activity, ++activity.page, view.getChildAt(view.getChildCount() - 1));
	}
}
