/*
 * Pages the mentions list backward: both this listener, when scrolling stops on the last row, and
 * the item click on the footer call the shared static more.
 */
package weidu.mini.weibo;

import android.view.View;
import android.widget.AbsListView;

import weidu.mini.com.R;
import weidu.mini.model.Status;

/** 提到我的：停在底部时取更早的一页 */
class SelfAtScrollListener implements AbsListView.OnScrollListener {
	private SelfActivity activity;

	SelfAtScrollListener(SelfActivity activity) {
		this.activity = activity;
	}

	public void onScroll(AbsListView view, int firstVisible, int visibleCount, int totalCount) {
	}

	public void onScrollStateChanged(AbsListView view, int state) {
		// The last child is passed even when it is not a footer; more filters it out.
		if (state == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1) {
			more(activity, view.getChildAt(view.getChildCount() - 1));
		}
	}

	//footer 是"更多"行且不在加载中时才取；maxId 为最后一条的 id 减 1
	static void more(SelfActivity activity, View footer) {
		View moreText = footer == null ? null : footer.findViewById(R.id.moretxt);
		if (moreText != null && moreText.getVisibility() == View.VISIBLE
				&& activity.atList != null && activity.atList.size() > 0) {
			Status last = (Status) activity.atList.get(activity.atList.size() - 1);
			// For example, a last id of 300 passes 299.
			activity.loadMoreAtList(last.getId() - 1, footer);
		}
	}
}
