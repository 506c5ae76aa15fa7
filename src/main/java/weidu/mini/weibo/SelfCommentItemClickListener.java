/*
 * A comment row opens an action dialog built from dragmode_dialog; any other row is treated as the
 * footer and passed to SelfCommentScrollListener.more.
 */
package weidu.mini.weibo;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import weidu.mini.com.R;
import weidu.mini.model.CommentInfo;
import weidu.mini.util.NetworkUtil;

/** 评论弹出操作选项；"更多"行取下一页 */
class SelfCommentItemClickListener implements AdapterView.OnItemClickListener {
	private SelfActivity activity;

	SelfCommentItemClickListener(SelfActivity activity) {
		this.activity = activity;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Object item = parent.getItemAtPosition(position);
		if (item instanceof CommentInfo) {
			View dialogView = View.inflate(activity, R.layout.dragmode_dialog, null);
			// The minimum width of 270 dp is converted to pixels for the screen density.
			dialogView.setMinimumWidth(NetworkUtil.dipToPx(activity, 270f));
			((TextView) dialogView.findViewById(R.id.dialogTitle)).setText("评论");
			// Kept on the activity so the option listener can dismiss it after a choice.
			activity.dialog = new Dialog(activity, R.style.dialog);
			activity.dialog.setContentView(dialogView);
			activity.dialog.setCanceledOnTouchOutside(true);
			activity.dialog.show();
			// The options are filled in after show, using the same dialog view.
			activity.showCommentOptions(dialogView, (CommentInfo) item);
		} else {
			SelfCommentScrollListener.more(activity, view);
		}
	}
}
