/*
 * Back on the text channel list: asks first while a download is running, otherwise closes.
 */
package weidu.mini.weibo;

import android.view.View;

/**
 * 文字频道的返回：下载中先询问是否终止，否则关闭
 */
class BackClickListener2 implements View.OnClickListener {
	private TxtListActivity activity;

	BackClickListener2(TxtListActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		if (activity.downloading) {
			activity.confirmStopDownload();
		} else {
			activity.close();
		}
	}
}
