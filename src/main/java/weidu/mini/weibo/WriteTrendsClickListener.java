/*
 * Inserts the two characters "##" into the compose box through WriteViewActivity.insertText,
 * passing 0 as its last argument.
 */
package weidu.mini.weibo;

import android.view.View;

/**
 * 插入话题 "##"，光标在两个 # 之间
 */
class WriteTrendsClickListener implements View.OnClickListener {
	private WriteViewActivity activity;

	WriteTrendsClickListener(WriteViewActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		WriteViewActivity.insertText(activity.editText, "##", 0);
	}
}
