/*
 * Confirms deleting the user's own status: it closes the dialog, disables the button during the
 * request, and on success sets the status id as the result and closes the screen.
 */
package weidu.mini.weibo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import weidu.mini.model.Status;

/**
 * 确认删除微博：删除成功后把 "id" 交回列表(标为已删除)并关闭
 */
class DeleteStatusConfirmListener implements View.OnClickListener {
	private StatusViewActivity activity;
	private Dialog dialog;
	private View button;

	DeleteStatusConfirmListener(StatusViewActivity activity, Dialog dialog, View button) {
		this.activity = activity;
		this.dialog = dialog;
		this.button = button;
	}

	public void onClick(View v) {
		dialog.dismiss();
		button.setEnabled(false);
		activity.client.deleteStatus(activity.status.getId(), new WeiboService.StatusCallback() {
			public void loaded(Status status) {
				button.setEnabled(true);
				// A null status means the delete failed; the screen stays open and the button is
				// usable again.
				if (status == null) {
					StatusViewActivity.showToast(activity, "删除失败");
					return;
				}
				StatusViewActivity.showToast(activity, "删除成功");
				Intent intent = new Intent();
				intent.putExtra("id", activity.status.getId());
				// Set before recycleAndFinish so the returned id reaches the caller when the
				// activity closes.
				activity.setResult(Activity.RESULT_OK, intent);
				activity.recycleAndFinish();
			}
		});
	}
}
