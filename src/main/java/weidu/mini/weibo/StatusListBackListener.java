/*
 * Back button of the home timeline; it delegates to StatusListActivity.close instead of calling
 * finish.
 */
package weidu.mini.weibo;

import android.view.View;

class StatusListBackListener implements View.OnClickListener {
	private StatusListActivity activity;

	StatusListBackListener(StatusListActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		StatusListActivity.close(activity);
	}
}
