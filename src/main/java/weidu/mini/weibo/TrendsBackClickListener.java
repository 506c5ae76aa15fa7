/*
 * Back button on the topic list; it only finishes the activity.
 */
package weidu.mini.weibo;

import android.view.View;

/**
 * 返回
 */
class TrendsBackClickListener implements View.OnClickListener {
	private TrendsListActivity activity;

	TrendsBackClickListener(TrendsListActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.finish();
	}
}
