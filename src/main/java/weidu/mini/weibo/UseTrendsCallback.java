/*
 * Shows one user's topics, with WeekTrendsCallback's handling unchanged.
 */
package weidu.mini.weibo;

/**
 * 某个用户的话题，显示同每周热门话题
 */
class UseTrendsCallback extends WeekTrendsCallback {

	UseTrendsCallback(TrendsListActivity activity) {
		super(activity);
	}
}
