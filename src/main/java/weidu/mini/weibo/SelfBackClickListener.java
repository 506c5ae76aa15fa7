/*
 * Back button handler; it only finishes SelfActivity.
 */
package weidu.mini.weibo;

import android.view.View;

/** 在首页里时连首页一起关闭 */
class SelfBackClickListener implements View.OnClickListener {
	private SelfActivity activity;

	SelfBackClickListener(SelfActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.finish();
	}
}
