/*
 * Opens compose for result with request code 2, the same code the home list's write button uses.
 */
package weidu.mini.weibo;

import android.content.Intent;
import android.view.View;

/** 在自己的微博列表写新微博，发出的微博由请求 2 带回 */
class StatusPageWriteListener implements View.OnClickListener {
	private StatusPageActivity activity;

	StatusPageWriteListener(StatusPageActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.startActivityForResult(new Intent(activity, WriteViewActivity.class), 2);
	}
}
