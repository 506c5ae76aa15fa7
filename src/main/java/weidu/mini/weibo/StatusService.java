/*
 * Wraps the microblog HTTP API. getObject, getArray and post add the current account's token
 * through signed and parse the reply as JSON. The OAuth steps use plain get and parse a
 * form-encoded reply with form. Authorization runs in order: getRequestToken, then
 * getAuthorizationUrl for the page the user visits, then getAccessToken with the verifier that
 * page sends back. Every HTTP or JSON failure is rethrown as ApiException, so callers deal with
 * one exception type.
 */
package weidu.mini.weibo;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import weidu.mini.client.Configuration;
import weidu.mini.exception.ApiException;
import weidu.mini.http.HttpClient;
import weidu.mini.http.HttpException;
import weidu.mini.http.PostParameter;
import weidu.mini.oauth.ApiRequest;
import weidu.mini.oauth.AuthSession;

/**
 * 微博接口的 HTTP 客户端：同步请求、JSON 应答，以及授权的三步
 * （request token、授权页、access token）。每个请求都带上当前帐号的令牌。
 */
public class StatusService {
	/** 接口主机，图片也由它提供 */
	public static final String API_HOST = "api.t.sina.com.cn";
	/**
	 * Built once when the class loads, so every URL is the configured scheme, the host, "/" and
	 * then the path.
	 */
	private static final String API = Configuration.getScheme() + API_HOST + "/";
	private HttpClient http = new HttpClient();

	//当前帐号的用户 id
	public Long getUserId(){
		// Reads the current account from WeiboService, so it reflects whatever setRequest last
		// stored.
		return WeiboService.getRequest().getUserId();
	}

	public AuthSession getRequestToken(String callbackUrl) throws ApiException {
		// The callback URL is percent-encoded because it is itself a query value; form throws
		// ApiException if the reply has no oauth_token.
		Map<String, String> m = form(get("oauth/request_token?oauth_callback=" + enc(callbackUrl)));
		return new AuthSession(m.get("oauth_token"));
	}

	public String getAuthorizationUrl(AuthSession session){
		return API + "oauth/authorize?oauth_token=" + session.getToken();
	}

	//用授权页回调带回的 oauth_verifier 换取访问令牌
	public ApiRequest getAccessToken(AuthSession session, String verifier) throws ApiException {
		Map<String, String> m = form(get("oauth/access_token?oauth_token=" + session.getToken()
				+ "&oauth_verifier=" + enc(verifier)));
		// user_id must be present and numeric, otherwise Long.valueOf throws NumberFormatException
		// rather than ApiException.
		return new ApiRequest(m.get("oauth_token"), m.get("oauth_token_secret"), Long.valueOf(m.get("user_id")));
	}

	public void loadUser(Long uid, WeiboService.UserCallback callback){
		WeiboService.getInstance().fetchUserById(uid, callback);
	}

	JSONObject getObject(String path) throws ApiException {
		try {
			return new JSONObject(get(signed(path)));
		} catch (JSONException e) {
			throw new ApiException(e);
		}
	}

	JSONArray getArray(String path) throws ApiException {
		try {
			return new JSONArray(get(signed(path)));
		} catch (JSONException e) {
			throw new ApiException(e);
		}
	}

	//nameValues: 名, 值, 名, 值 ...
	JSONObject post(String path, String... nameValues) throws ApiException {
		// Integer division drops an unpaired trailing name: 5 strings give 2 parameters.
		PostParameter[] params = new PostParameter[nameValues.length / 2];
		for (int i = 0; i < params.length; i++){
			params[i] = new PostParameter(nameValues[2 * i], nameValues[2 * i + 1]);
		}
		try {
			return new JSONObject(http.post(API + signed(path), params).asString());
		} catch (HttpException e) {
			throw new ApiException(e);
		} catch (JSONException e) {
			throw new ApiException(e);
		}
	}

	private String get(String path) throws ApiException {
		try {
			return http.get(API + path).asString();
		} catch (HttpException e) {
			throw new ApiException(e);
		}
	}

	//加上当前帐号的令牌
	private static String signed(String path){
		ApiRequest r = WeiboService.getRequest();
		// The separator depends on whether the path already has a query: "favorites.json?page=1"
		// gets "&oauth_token=…", while "users/hot.json" gets "?oauth_token=…".
		return path + (path.indexOf('?') < 0 ? "?" : "&") + "oauth_token=" + (r == null ? "" : enc(r.getToken()));
	}

	//oauth_token=..&oauth_token_secret=..
	private static Map<String, String> form(String body) throws ApiException {
		Map<String, String> m = new HashMap<String, String>();
		try {
			// trim removes surrounding whitespace before splitting. Pairs without '=' or with an
			// empty name (i == 0) are skipped, and a later duplicate name overwrites an earlier
			// one.
			for (String pair : body.trim().split("&")){
				int i = pair.indexOf('=');
				if (i > 0) m.put(pair.substring(0, i), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			throw new ApiException(e);
		}
		// A reply with no oauth_token, such as an error text, becomes the ApiException message.
		if (!m.containsKey("oauth_token")) throw new ApiException(body);
		return m;
	}

	static String enc(String s){
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// Every JVM must support UTF-8, so this branch is not expected to run.
			throw new IllegalStateException(e);
		}
	}
}
