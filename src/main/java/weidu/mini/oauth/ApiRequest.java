/*
 * Holds one account's token, token secret and user id, set once in the constructor with no
 * setters; getUid and getUserId return the same Long.
 */
package weidu.mini.oauth;

/**
 * 一个帐号的访问令牌与用户 id，每个接口请求都带上它
 */
public class ApiRequest {
	private String token;
	private String tokenSecret;
	private Long userId;

	public ApiRequest(String token, String tokenSecret, Long userId){
		this.token = token;
		this.tokenSecret = tokenSecret;
		this.userId = userId;
	}

	public String getToken(){
		return token;
	}

	public String getTokenSecret(){
		return tokenSecret;
	}

	public Long getUserId(){
		return userId;
	}

	public Long getUid(){
		return userId;
	}
}
