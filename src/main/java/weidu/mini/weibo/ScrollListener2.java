/*
 * For the text channel: when scrolling stops at the last row and the footer's loading view is
 * hidden, increases the page number and loads that page into the footer.
 */
package weidu.mini.weibo;

import android.view.View;
import android.widget.AbsListView;

import weidu.mini.com.R;

/**
 * 文字频道停在底部("更多"行露出)时翻到下一页
 */
class ScrollListener2 implements AbsListView.OnScrollListener {
	private TxtListActivity activity;

	ScrollListener2(TxtListActivity activity) {
		this.activity = activity;
	}

	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState != SCROLL_STATE_IDLE || view.getLastVisiblePosition() != view.getCount() - 1) {
			return;
		}
		View footer = view.getChildAt(view.getChildCount() - 1);
		View loading = footer == null ? null : footer.findViewById(R.id.moreloading);
		//没有"更多"行或正在加载
		if (loading == null || loading.getVisibility() == View.VISIBLE) {
			return;
		}
		// items is class-level, and while it is null nothing has been loaded to append to. page is
		// increased before loadMore, so page 1 requests page 2.
		if (TxtListActivity.items != null) {
			activity.page++;
			activity.loadMore(footer, true);
		}
	}
}
