/*
 * Tapping the whole row toggles the checkbox and copies its new state into the activity's enabled
 * flag.
 */
package weidu.mini.weibo;

import android.view.View;
import android.widget.CheckBox;

/**
 * "同时转发到我的微博"一行：切换勾选
 */
class CommentCheckClickListener implements View.OnClickListener {
	private WriteViewActivity activity;
	private CheckBox checkBox;

	CommentCheckClickListener(WriteViewActivity activity, CheckBox checkBox) {
		this.activity = activity;
		this.checkBox = checkBox;
	}

	public void onClick(View v) {
		checkBox.setChecked(!checkBox.isChecked());
		// Reads the value back after toggling, so the flag matches what the box shows.
		activity.enabled = checkBox.isChecked();
	}
}
