/*
 * Loads older home statuses when scrolling stops on the last row; the static more is also called
 * by item clicks on the more row.
 */
package weidu.mini.weibo;

import android.view.View;
import android.widget.AbsListView;

import weidu.mini.com.R;
import weidu.mini.model.Status;

/** 停在列表底部时取更早的一页(id 小于最后一条) */
class StatusListScrollListener implements AbsListView.OnScrollListener {
	private StatusListActivity activity;

	StatusListScrollListener(StatusListActivity activity) {
		this.activity = activity;
	}

	public void onScroll(AbsListView view, int firstVisible, int visibleCount, int totalCount) {
	}

	public void onScrollStateChanged(AbsListView view, int state) {
		if (state == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1) {
			more(activity, view.getChildAt(view.getChildCount() - 1));
		}
	}

	//footer 是"更多"行且不在加载中时才取
	static void more(StatusListActivity activity, View footer) {
		View moreText = footer == null ? null : footer.findViewById(R.id.moretxt);
		if (moreText != null && moreText.getVisibility() == View.VISIBLE
				&& activity.statuses != null && activity.statuses.size() > 0) {
			Status last = (Status) activity.statuses.get(activity.statuses.size() - 1);
			// maxId is the last status id minus one, so a last id of 1000 asks for ids up to 999
			// and that status is not fetched again.
			StatusListActivity.loadMore(activity, last.getId() - 1, footer);
		}
	}
}
