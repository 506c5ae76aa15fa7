package weidu.mini.weibo;

import android.app.Dialog;
import android.view.View;

/**
 * 取消删除收藏
 */
class DeleteFavoriteCancelListener implements View.OnClickListener {
	private Dialog dialog;

	DeleteFavoriteCancelListener(StatusViewActivity activity, Dialog dialog) {
		this.dialog = dialog;
	}

	public void onClick(View v) {
		dialog.dismiss();
	}
}
