/*
 * Runs once the profile of a newly authorised user has loaded. A null user triggers another load
 * with the same credentials. Otherwise it builds a "sina" Account from the token pair and the
 * request's user id, stores it, returns it as the "book" extra with RESULT_OK, and finishes the
 * activity.
 */
package weidu.mini.weibo;

import android.content.Intent;

import weidu.mini.model.Account;
import weidu.mini.model.User;
import weidu.mini.oauth.ApiRequest;
import weidu.mini.storage.AccountStore;

/**
 * 登录后取到用户资料：建立 sina 帐号(令牌 token、tokenSecret)，保存，作为 "book" 交回；
 * 取不到时再试一次。
 */
class AuthUserCallback implements WeiboService.UserCallback {
	private WebViewActivity activity;
	private ApiRequest request;
	private String token;
	private String tokenSecret;

	AuthUserCallback(WebViewActivity activity, ApiRequest request, String token, String tokenSecret) {
		this.activity = activity;
		this.request = request;
		this.token = token;
		this.tokenSecret = tokenSecret;
	}

	@Override
	public void loaded(User user) {
		if (user == null) {
			// Returns straight away; a later retry is what gets this callback again, with no limit
			// on attempts here.
			WebViewActivity.retryLoadUser(activity, request, token, tokenSecret);
			return;
		}
		Account account = new Account();
		account.setName(user.getScreenName());
		account.setType("sina");
		account.setToken(token);
		account.setTokenSecret(tokenSecret);
		// Adding "" turns the numeric user id into the string form the Account stores.
		account.setUid(request.getUserId() + "");
		new AccountStore(activity).add(account);
		Intent intent = new Intent();
		intent.putExtra("book", account);
		activity.setResult(WebViewActivity.RESULT_OK, intent);
		activity.finish();
	}
}
