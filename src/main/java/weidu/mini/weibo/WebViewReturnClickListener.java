/*
 * Back button on the login page; it finishes the activity without setting a result.
 */
package weidu.mini.weibo;

import android.view.View;

/**
 * 登录页的返回：不带帐号关闭
 */
class WebViewReturnClickListener implements View.OnClickListener {
	private WebViewActivity activity;

	WebViewReturnClickListener(WebViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
