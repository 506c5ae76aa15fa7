/*
 * Closes the browse page through closeActivity; the comment page's back button shares this
 * behaviour.
 */
package weidu.mini.weibo;

import android.view.View;

/**
 * 浏览页的返回
 */
class PicViewBackClickListener implements View.OnClickListener {
	private PicViewActivity activity;

	PicViewBackClickListener(PicViewActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.closeActivity();
	}
}
