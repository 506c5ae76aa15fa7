/*
 * Handles the topics returned by pull-to-refresh: it ends the refresh animation, then shows them
 * as WeekTrendsCallback does.
 */
package weidu.mini.weibo;

import java.util.Date;
import java.util.List;

import weidu.mini.model.Trend;

/**
 * 下拉刷新的话题
 */
class TrendsRefreshCallback extends WeekTrendsCallback {

	TrendsRefreshCallback(TrendsListActivity activity) {
		super(activity);
	}

	public void loaded(List<Trend> trends) {
		activity.pullListView.onRefreshComplete();
		super.loaded(trends);
		// The last-updated time is set only when the load succeeded.
		if (trends != null) {
			activity.pullListView.setLastUpdated(new Date());
		}
	}
}
