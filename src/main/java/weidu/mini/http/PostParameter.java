/*
 * Holds one form field and joins an array of them into a url-encoded body.
 */
package weidu.mini.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 表单参数
 */
public class PostParameter {
	private String name;
	private String value;

	public PostParameter(String name, String value){
		this.name = name;
		this.value = value;
	}

	public String getName(){
		return name;
	}

	//name=value&name=value，UTF-8 编码
	public static String encode(PostParameter[] params){
		// A null value is sent as empty and spaces become +: name "a b" with a null value gives
		// "a+b="; an empty array gives "".
		StringBuilder buf = new StringBuilder();
		try {
			for (PostParameter p : params){
				if (buf.length() > 0) buf.append('&');
				buf.append(URLEncoder.encode(p.name, "UTF-8")).append('=')
					.append(URLEncoder.encode(p.value == null ? "" : p.value, "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		return buf.toString();
	}
}
