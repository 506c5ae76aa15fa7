/*
 * Serves both the picture and the text channel list. Each constructor sets exactly one of the two
 * activity fields, and every branch checks picList to pick between them.
 */
package weidu.mini.weibo;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import weidu.mini.model.Status;

/**
 * 频道列表的一项：记下位置(上一条/下一条从这里走)，打开浏览页；转发的打开原微博。
 * 点末尾的"更多"行翻到下一页。
 */
class StatusItemClickListener implements AdapterView.OnItemClickListener {
	private PicListActivity picList;
	private TxtListActivity txtList;

	StatusItemClickListener(PicListActivity activity) {
		this.picList = activity;
	}

	StatusItemClickListener(TxtListActivity activity) {
		this.txtList = activity;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Status status = (Status) parent.getItemAtPosition(position);
		if (status == null) {
			// A null item at position 0 is ignored; at any later position it increments that
			// list's page and loads more.
			if (position > 0) {
				if (picList != null) {
					picList.page++;
					picList.loadMore(view, true);
				} else {
					txtList.page++;
					txtList.loadMore(view, true);
				}
			}
			return;
		}
		Activity activity = picList != null ? picList : txtList;
		Intent intent = new Intent(activity, PicViewActivity.class);
		// A retweet opens its original status rather than the wrapping status.
		intent.putExtra("key", status.getRetweetedStatus() != null ? status.getRetweetedStatus() : status);
		if (picList != null) {
			// The index is the position minus one, so tapping position 3 stores 2. It lives in a
			// static field, so it is shared by every instance.
			PicListActivity.currentIndex = position - 1;
			intent.putExtra("cache", picList.cacheEnabled);
		} else {
			TxtListActivity.currentIndex = position - 1;
			intent.putExtra("cache", txtList.cacheEnabled);
			intent.putExtra("type", "txt");
		}
		activity.startActivity(intent);
	}
}
