/*
 * Signals a failed Weibo API call, carrying either a message or the underlying exception.
 */
package weidu.mini.exception;

/**
 * 微博接口请求失败：网络错误、服务器拒绝或应答无法解析
 */
public class ApiException extends Exception {
	private static final long serialVersionUID = 1L;

	public ApiException(String msg){
		super(msg);
	}

	public ApiException(Exception cause){
		super(cause);
	}
}
