/*
 * The "keep downloading" dialog button: it only dismisses the dialog, and the activity argument is
 * not kept.
 */
package weidu.mini.weibo;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * 不终止下载：只关闭询问框
 */
class CancelStopListener implements DialogInterface.OnClickListener {
	CancelStopListener(Activity activity) {
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
