/*
 * Discards the draft by closing the exit dialog and then finishing the write screen.
 */
package weidu.mini.weibo;

import android.app.Dialog;
import android.view.View;

/**
 * 确定退出，输入的内容不要了
 */
class ExitDialogConfirmListener implements View.OnClickListener {
	private WriteViewActivity activity;
	private Dialog dialog;

	ExitDialogConfirmListener(WriteViewActivity activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	public void onClick(View v) {
		// The dialog is dismissed first so it is not left open on a finishing activity.
		dialog.dismiss();
		activity.finish();
	}
}
