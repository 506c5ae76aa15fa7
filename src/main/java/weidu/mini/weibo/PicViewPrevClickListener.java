/*
 * Button handler that moves the browse activity back to the previous item through showPrevious.
 */
package weidu.mini.weibo;

import android.view.View;

/**
 * 上一张(条)
 */
class PicViewPrevClickListener implements View.OnClickListener {
	private PicViewActivity activity;

	PicViewPrevClickListener(PicViewActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.showPrevious();
	}
}
