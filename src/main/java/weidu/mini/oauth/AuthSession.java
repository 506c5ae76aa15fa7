package weidu.mini.oauth;

/**
 * 授权第一步得到的 request token，授权页与换取 access token 都要用到
 */
public class AuthSession {
	private String token;

	public AuthSession(String token){
		this.token = token;
	}

	public String getToken(){
		return token;
	}
}
