/*
 * Keeps link navigation inside the app's WebView by loading each clicked URL itself.
 */
package weidu.mini.weibo;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 网页里的链接在本页打开，不交给外部浏览器
 */
class BrowserWebViewClient extends WebViewClient {
	/**
	 * The activity argument is accepted but not kept.
	 */
	BrowserWebViewClient(WebBrowserActivity activity) {
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		// true marks the URL as handled, since it was already loaded above.
		return true;
	}
}
