/*
 * Holds an error code and message, both starting as the empty string rather than null.
 */
package weidu.mini.pojo;

/**
 * 下载出错的代码与信息
 */
public class WeiduError {
	private String code = "";
	private String message = "";

	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public void setMessage(String message) {
		this.message = message;
	}
}
