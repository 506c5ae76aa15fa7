/*
 * Back button on the web image page; it only finishes ImageWebViewActivity.
 */
package weidu.mini.weibo;

import android.view.View;

/**
 * 网页看图页的返回
 */
class ReturnListener implements View.OnClickListener {
	private ImageWebViewActivity activity;

	ReturnListener(ImageWebViewActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.finish();
	}
}
