/*
 * Refresh button on the picture channel's title bar; it only calls the list's beginRefresh.
 */
package weidu.mini.weibo;

import android.view.View;

/**
 * 图片频道标题栏右边的刷新按钮：列表头显示刷新中并重取第一页
 */
class RefreshClickListener implements View.OnClickListener {
	private PicListActivity activity;

	RefreshClickListener(PicListActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.listView.beginRefresh();
	}
}
