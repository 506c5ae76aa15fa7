/*
 * Back button of the compose screen: it calls finishWithResult with no success flag, no status and
 * no comment.
 */
package weidu.mini.weibo;

import android.view.View;

/**
 * 返回：同返回键，有内容时先询问
 */
class WriteBackClickListener implements View.OnClickListener {
	private WriteViewActivity activity;

	WriteBackClickListener(WriteViewActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.finishWithResult(false, null, null);
	}
}
