/*
 * Handles the "yes" answer on the text channel: it closes the prompt, then TaskCallback.stop ends
 * the download and shows a toast.
 */
package weidu.mini.weibo;

import android.content.DialogInterface;

/**
 * 确认终止文字频道的离线下载
 */
class StopDownloadConfirmListener implements DialogInterface.OnClickListener {
	private TxtListActivity activity;

	StopDownloadConfirmListener(TxtListActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		TaskCallback.stop(activity, "下载已终止");
	}
}
