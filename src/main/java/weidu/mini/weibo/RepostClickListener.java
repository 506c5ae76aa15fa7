/*
 * Opens the writer in repost mode for the viewed status, using request code 2.
 */
package weidu.mini.weibo;

import android.content.Intent;
import android.view.View;

/**
 * 转发本条微博；转发的是转发时带上原文 "//@作者:内容"，光标在最前
 */
class RepostClickListener implements View.OnClickListener {
	private StatusViewActivity activity;

	RepostClickListener(StatusViewActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		Intent intent = new Intent(activity, WriteViewActivity.class);
		intent.putExtra("key", "repost");
		intent.putExtra("id", activity.status.getId());
		// The quote, for example "//@name:text", is prefilled only when the status is itself a
		// repost, and pos 0 puts the cursor before it.
		if (activity.status.getRetweetedStatus() != null) {
			intent.putExtra("status", "//@" + activity.user.getScreenName() + ":" + activity.status.getText());
			intent.putExtra("pos", 0);
		}
		activity.startActivityForResult(intent, 2);
	}
}
