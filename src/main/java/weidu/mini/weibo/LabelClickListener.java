/*
 * Opens the channel options menu for either list activity. Only the field matching the constructor
 * used is set, and every branch tests picList first. The click builds a dialog pinned to the top
 * of the window, lets the activity fill the menu, keeps the dialog in optionsDialog and flips the
 * arrow down; this same object, as the dismiss listener, flips it back.
 */
package weidu.mini.weibo;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import weidu.mini.com.R;
import weidu.mini.util.NetworkUtil;

/**
 * 频道标题：在标题下弹出选项菜单，箭头朝下；菜单关闭时箭头复原。
 */
class LabelClickListener implements View.OnClickListener, DialogInterface.OnDismissListener {
	private PicListActivity picList;
	private TxtListActivity txtList;

	LabelClickListener(PicListActivity activity) {
		this.picList = activity;
	}

	LabelClickListener(TxtListActivity activity) {
		this.txtList = activity;
	}

	public void onClick(View v) {
		Activity activity = picList != null ? picList : txtList;
		View view = View.inflate(activity, R.layout.group_dialog_up, null);
		Dialog dialog = new Dialog(activity, R.style.group);
		dialog.setContentView(view);
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.gravity = Gravity.TOP;
		// 48 dip is converted to pixels so the dialog opens that far below the top of the window.
		lp.y = NetworkUtil.dipToPx(activity, 48);
		dialog.getWindow().setAttributes(lp);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setOnDismissListener(this);
		if (picList != null) {
			picList.initMenu(view);
			// Kept so MenuItemClickListener can dismiss it when an item is chosen.
			picList.optionsDialog = dialog;
			picList.arrow.setImageResource(R.drawable.arrow_down);
		} else {
			txtList.showMenu(view);
			txtList.optionsDialog = dialog;
			txtList.arrowView.setImageResource(R.drawable.arrow_down);
		}
		dialog.show();
	}

	public void onDismiss(DialogInterface dialog) {
		if (picList != null) {
			picList.arrow.setImageResource(R.drawable.arrow_up);
		} else {
			txtList.arrowView.setImageResource(R.drawable.arrow_up);
		}
	}
}
