package weidu.mini.weibo;

import android.content.DialogInterface;

/**
 * 不终止下载：只关闭询问框
 */
class StopDownloadCancelListener implements DialogInterface.OnClickListener {
	StopDownloadCancelListener(TxtListActivity activity) {
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
