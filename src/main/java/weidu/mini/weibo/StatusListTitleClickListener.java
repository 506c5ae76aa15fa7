/*
 * Opens the home switch menu as a new dialog on each click; the dialog is kept on the activity so
 * the menu handler can dismiss it.
 */
package weidu.mini.weibo;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;

import weidu.mini.com.R;

/** 标题弹出切换菜单，箭头在菜单打开时朝下 */
class StatusListTitleClickListener implements View.OnClickListener {
	private StatusListActivity activity;

	StatusListTitleClickListener(StatusListActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.arrow.setImageResource(R.drawable.arrow_down);
		View view = View.inflate(activity, R.layout.group_dialog_up, null);
		activity.dialog = new Dialog(activity, R.style.group);
		activity.dialog.setContentView(view);
		activity.dialog.setCanceledOnTouchOutside(true);
		// Restores the up arrow however the dialog closes, including a touch outside it.
		activity.dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface d) {
				activity.arrow.setImageResource(R.drawable.arrow_up);
			}
		});
		activity.dialog.show();
		// The menu list is set up on the inflated view after the dialog is shown.
		StatusListActivity.setupMenuList(activity, view);
	}
}
