/*
 * Handles the "yes" answer on the picture channel: it closes the prompt, then TaskCallback.stop
 * ends the download and shows a toast.
 */
package weidu.mini.weibo;

import android.content.DialogInterface;

/**
 * 确认终止图片频道的离线下载
 */
class StopDownloadListener implements DialogInterface.OnClickListener {
	private PicListActivity activity;

	StopDownloadListener(PicListActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		TaskCallback.stop(activity, "下载已终止");
	}
}
