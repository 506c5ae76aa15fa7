/*
 * Cancel button of a confirmation dialog; it only dismisses the dialog.
 */
package weidu.mini.weibo;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

/**
 * 取消删除微博
 */
class DeleteStatusCancelListener implements View.OnClickListener {
	private Dialog dialog;

	/**
	 * The activity argument is not kept.
	 */
	DeleteStatusCancelListener(Activity activity, Dialog dialog) {
		this.dialog = dialog;
	}

	public void onClick(View v) {
		dialog.dismiss();
	}
}
