/*
 * Button handler that moves the browse activity to the next item through showNext.
 */
package weidu.mini.weibo;

import android.view.View;

/**
 * 下一张(条)
 */
class PicViewNextClickListener implements View.OnClickListener {
	private PicViewActivity activity;

	PicViewNextClickListener(PicViewActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.showNext();
	}
}
