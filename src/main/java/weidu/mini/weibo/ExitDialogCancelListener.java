package weidu.mini.weibo;

import android.app.Dialog;
import android.view.View;

/**
 * 不退出，继续编辑
 */
class ExitDialogCancelListener implements View.OnClickListener {
	private WriteViewActivity activity;
	private Dialog dialog;

	ExitDialogCancelListener(WriteViewActivity activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	public void onClick(View v) {
		dialog.dismiss();
	}
}
