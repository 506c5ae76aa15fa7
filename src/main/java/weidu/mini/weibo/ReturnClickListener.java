/*
 * Back button on the large-image page; it only finishes ImageViewActivity.
 */
package weidu.mini.weibo;

import android.view.View;

/**
 * 看大图页的返回
 */
class ReturnClickListener implements View.OnClickListener {
	private ImageViewActivity activity;

	ReturnClickListener(ImageViewActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.finish();
	}
}
