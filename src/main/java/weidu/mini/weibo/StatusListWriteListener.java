/*
 * Opens compose for result, so the home list's result handler can act on what compose returns.
 */
package weidu.mini.weibo;

import android.content.Intent;
import android.view.View;

/** 写新微博，发出的微博由请求 2 带回 */
class StatusListWriteListener implements View.OnClickListener {
	private StatusListActivity activity;

	StatusListWriteListener(StatusListActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.startActivityForResult(new Intent(activity, WriteViewActivity.class), 2);
	}
}
