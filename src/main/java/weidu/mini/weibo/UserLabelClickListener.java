/*
 * Builds the title drop-down menu as a dialog. The arrow points up while the menu is open and back
 * down once it is dismissed, and the dialog is kept in menuDialog so that clicking a menu item can
 * close it.
 */
package weidu.mini.weibo;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;

import weidu.mini.com.R;

/**
 * 点标题弹出下拉菜单，箭头朝上；菜单关闭时箭头朝下。
 * 在首页的标签里时，对话框要挂在首页上。
 */
class UserLabelClickListener implements View.OnClickListener {
	private UserInfoActivity activity;

	UserLabelClickListener(UserInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// When this activity is hosted inside a parent such as a tab, the parent is used as the
		// dialog's context.
		Activity owner = activity.getParent() != null ? activity.getParent() : activity;
		View view = View.inflate(owner, R.layout.group_dialog_up, null);
		Dialog dialog = new Dialog(owner, R.style.group);
		dialog.setContentView(view);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface d) {
				activity.arrowView.setImageResource(R.drawable.arrow_down);
			}
		});
		// This is set before show, so the item listener's dismiss finds this dialog.
		activity.menuDialog = dialog;
		activity.arrowView.setImageResource(R.drawable.arrow_up);
		activity.showMenu(view);
		dialog.show();
	}
}
