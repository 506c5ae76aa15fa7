/*
 * Same behaviour as DeleteStatusCancelListener: it dismisses the dialog.
 */
package weidu.mini.weibo;

import android.app.Dialog;

/**
 * 取消删除收藏
 */
class DeleteFavoriteCancelListener extends DeleteStatusCancelListener {

	DeleteFavoriteCancelListener(StatusViewActivity activity, Dialog dialog) {
		super(activity, dialog);
	}
}
