/*
 * Gives the write screen's exit dialog the behaviour of DeleteStatusCancelListener.
 */
package weidu.mini.weibo;

import android.app.Dialog;

/**
 * 不退出，继续编辑
 */
class ExitDialogCancelListener extends DeleteStatusCancelListener {

	ExitDialogCancelListener(WriteViewActivity activity, Dialog dialog) {
		super(activity, dialog);
	}
}
