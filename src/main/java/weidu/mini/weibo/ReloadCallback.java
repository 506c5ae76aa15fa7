/*
 * Applies a re-fetched first page of the picture channel: collapses the header, then on success
 * replaces the class-level items, stamps the time, requests caching and rebinds; on null it shows
 * a toast.
 */
package weidu.mini.weibo;

import java.util.Date;
import java.util.List;

import weidu.mini.model.Status;

/**
 * 图片频道重取第一页的结果：换掉列表并记下要缓存；失败时提示
 */
class ReloadCallback implements WeiboService.StatusesCallback {
	private PicListActivity activity;

	ReloadCallback(PicListActivity activity) {
		this.activity = activity;
	}

	public void loaded(List<Status> list) {
		activity.listView.onRefreshComplete();
		if (list == null) {
			activity.showToast("刷新失败，请稍后再试");
		} else {
			PicListActivity.items = list;
			activity.listView.setLastUpdated(new Date());
			activity.requestCache();
			activity.bindAdapter(false);
		}
	}
}
