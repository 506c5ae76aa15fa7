package weidu.mini.weibo;

import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import weidu.mini.oauth.ApiRequest;

/**
 * 授权页：页面载入完隐藏进度；授权后跳到 weidu://OAuthActivity 时不载入它，
 * 而在新线程里用带回的 oauth_verifier 换取访问令牌，再取该用户的资料。
 */
class AuthWebViewClient extends WebViewClient {
	private WebViewActivity activity;
	private WebView webView;

	AuthWebViewClient(WebViewActivity activity, WebView webView) {
		this.activity = activity;
		this.webView = webView;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		activity.loadingLayout.setVisibility(View.GONE);
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (!url.startsWith("weidu://OAuthActivity")) {
			// false lets the WebView load every other page itself.
			return false;
		}
		final String verifier = Uri.parse(url).getQueryParameter("oauth_verifier");
		// Created on the UI thread, where this callback runs, so the posted Runnable also runs
		// there and can touch views.
		final Handler handler = new Handler();
		activity.loadingLayout.setVisibility(View.VISIBLE);
		webView.stopLoading();
		new Thread() {
			public void run() {
				ApiRequest req = null;
				try {
					// The token exchange runs off the UI thread; any failure leaves req null.
					req = activity.service.getAccessToken(activity.authResult, verifier);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// A final copy is needed because the anonymous Runnable can only capture final
				// locals.
				final ApiRequest request = req;
				handler.post(new Runnable() {
					public void run() {
						// On failure it only hides the spinner, leaving the user on the
						// authorisation page.
						if (request == null) {
							activity.loadingLayout.setVisibility(View.GONE);
							return;
						}
						// Installed before loadUser so the profile request and later calls use the
						// new credentials.
						WeiboService.setRequest(request);
						activity.service.loadUser(request.getUserId(), new AuthUserCallback(activity, request, request.getToken(), request.getTokenSecret()));
					}
				});
			}
		}.start();
		// true stops the WebView from trying to open the custom-scheme URL.
		return true;
	}
}
