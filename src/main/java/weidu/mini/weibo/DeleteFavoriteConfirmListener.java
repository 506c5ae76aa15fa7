/*
 * Confirms removing a favourite. It closes the dialog, disables the button while the request runs,
 * and on success marks the status as not a favourite, restores the "fav" icon and sets the status
 * id as the result.
 */
package weidu.mini.weibo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import weidu.mini.com.R;
import weidu.mini.model.Status;

/**
 * 确认删除收藏：成功后按钮变回"收藏"，并把 "id" 交回收藏列表
 */
class DeleteFavoriteConfirmListener implements View.OnClickListener {
	private StatusViewActivity activity;
	private Dialog dialog;
	private View button;

	DeleteFavoriteConfirmListener(StatusViewActivity activity, Dialog dialog, View button) {
		this.activity = activity;
		this.dialog = dialog;
		this.button = button;
	}

	public void onClick(View v) {
		dialog.dismiss();
		// Disabled so repeated taps can't start a second request before the first one answers.
		button.setEnabled(false);
		activity.client.removeFavorite(activity.status.getId(), new WeiboService.StatusCallback() {
			public void loaded(Status status) {
				button.setEnabled(true);
				// A null status means the removal failed; only the button is re-enabled.
				if (status == null) {
					StatusViewActivity.showToast(activity, "删除收藏失败");
					return;
				}
				activity.isFavorite = false;
				button.setBackgroundResource(R.drawable.fav);
				Intent intent = new Intent();
				intent.putExtra("id", activity.status.getId());
				// The result is set but the activity stays open; the caller gets the id once the
				// user leaves.
				activity.setResult(Activity.RESULT_OK, intent);
				StatusViewActivity.showToast(activity, "已删除收藏");
			}
		});
	}
}
