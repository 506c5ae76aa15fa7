/*
 * Thrown for failed requests or unreadable replies; getStatusCode stays -1 unless built from an
 * HTTP status.
 */
package weidu.mini.http;

/**
 * 网络请求或数据解析失败
 */
public class HttpException extends Exception {
	private static final long serialVersionUID = 1L;
	private int statusCode = -1;

	public HttpException(String msg){
		super(msg);
	}

	public HttpException(Exception cause){
		super(cause);
	}

	public HttpException(String msg, Exception cause){
		super(msg, cause);
	}

	public HttpException(String msg, int statusCode){
		super(msg);
		this.statusCode = statusCode;
	}

	public int getStatusCode(){
		return statusCode;
	}
}
