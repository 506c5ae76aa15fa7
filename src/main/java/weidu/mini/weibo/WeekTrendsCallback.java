/*
 * Hides the loading view. On success it stores the topics and calls showTrends; on null it shows a
 * centered failure toast.
 */
package weidu.mini.weibo;

import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import java.util.List;

import weidu.mini.model.Trend;

/**
 * 话题列表取到后显示
 */
class WeekTrendsCallback implements WeiboService.TrendsCallback {
	/**
	 * Package-visible so that TrendsRefreshCallback can reach activity.pullListView.
	 */
	TrendsListActivity activity;

	WeekTrendsCallback(TrendsListActivity activity) {
		this.activity = activity;
	}

	public void loaded(List<Trend> trends) {
		activity.loadingLayout.setVisibility(View.GONE);
		if (trends == null) {
			Toast toast = Toast.makeText(activity.getApplicationContext(), "话题加载失败", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 30);
			toast.show();
			return;
		}
		activity.trends = trends;
		TrendsListActivity.showTrends(activity);
	}
}
