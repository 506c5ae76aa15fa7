package weidu.mini.weibo;

import android.view.View;
import android.widget.CheckBox;

/**
 * "同时作为评论发布"一行：切换勾选
 */
class RepostCheckClickListener implements View.OnClickListener {
	private WriteViewActivity activity;
	private CheckBox checkBox;

	RepostCheckClickListener(WriteViewActivity activity, CheckBox checkBox) {
		this.activity = activity;
		this.checkBox = checkBox;
	}

	public void onClick(View v) {
		checkBox.setChecked(!checkBox.isChecked());
		activity.enabled = checkBox.isChecked();
	}
}
