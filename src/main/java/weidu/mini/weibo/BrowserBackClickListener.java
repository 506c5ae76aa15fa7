/*
 * Back steps through the browser's own history first and finishes the activity only when there is
 * nothing to go back to.
 */
package weidu.mini.weibo;

import android.view.View;

/**
 * 浏览器的返回：能后退就后退，否则关闭
 */
class BrowserBackClickListener implements View.OnClickListener {
	private WebBrowserActivity activity;

	BrowserBackClickListener(WebBrowserActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		if (activity.webView.canGoBack()) {
			activity.webView.goBack();
		} else {
			activity.finish();
		}
	}
}
