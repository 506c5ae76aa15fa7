package weidu.mini.oauth;

/**
 * 授权第一步得到的 request token，授权页与换取 access token 都要用到
 */
public class AuthSession {
	private String token;
	private String tokenSecret;

	public AuthSession(String token, String tokenSecret){
		this.token = token;
		this.tokenSecret = tokenSecret;
	}

	public String getToken(){
		return token;
	}

	public String getTokenSecret(){
		return tokenSecret;
	}
}
