/*
 * Reloads the page currently shown in the activity's web view.
 */
package weidu.mini.weibo;

import android.view.View;

/**
 * 浏览器的刷新
 */
class BrowserRefreshClickListener implements View.OnClickListener {
	private WebBrowserActivity activity;

	BrowserRefreshClickListener(WebBrowserActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.webView.reload();
	}
}
