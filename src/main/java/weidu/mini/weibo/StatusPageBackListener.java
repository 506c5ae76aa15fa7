/*
 * Back button of the status page screens; it only finishes the activity.
 */
package weidu.mini.weibo;

import android.view.View;

class StatusPageBackListener implements View.OnClickListener {
	private StatusPageActivity activity;

	StatusPageBackListener(StatusPageActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.finish();
	}
}
