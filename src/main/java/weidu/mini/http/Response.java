/*
 * Wraps a connection whose status was already checked, taking its body stream and charset when
 * built.
 */
package weidu.mini.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一次请求的应答。正文读过一次后保存，可以再次读取。
 */
public class Response {
	private HttpURLConnection con;
	private InputStream is;
	private String body;
	private String charset = "UTF-8";

	Response(HttpURLConnection con) throws IOException {
		this.con = con;
		this.is = con.getInputStream();
		String type = con.getContentType();
		if (type != null && type.toLowerCase().contains("charset=")){
			// Takes the text after charset= with quotes removed: Content-Type text/html;
			// charset="GBK" gives GBK; without charset= the body is read as UTF-8.
			charset = type.substring(type.toLowerCase().indexOf("charset=") + 8).replace("\"", "").trim();
		}
	}

	public int getStatusCode(){
		try {
			return con.getResponseCode();
		} catch (IOException e) {
			// -1 when the status can't be read.
			return -1;
		}
	}

	//正文长度，未知时为 -1
	public long getLength(){
		return con.getContentLengthLong();
	}

	//跟随转向后的地址
	public String getUrl(){
		return con.getURL().toString();
	}

	//原始正文流，只在不读 asString 时使用
	public InputStream asStream(){
		return is;
	}

	/**
	 * Synchronized so the stream is read once: the first call drains it, caches the text and
	 * closes the stream and connection, so asStream must not be used afterwards.
	 */
	public synchronized String asString() throws HttpException {
		if (body == null){
			try {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buf = new byte[4096];
				int len;
				while ((len = is.read(buf)) != -1){
					out.write(buf, 0, len);
				}
				body = out.toString(charset);
			} catch (IOException e) {
				throw new HttpException(e.getMessage(), e);
			} finally {
				try {
					is.close();
				} catch (IOException e) {
				}
				con.disconnect();
			}
		}
		return body;
	}

	public JSONObject asJSONObject() throws HttpException {
		try {
			return new JSONObject(asString());
		} catch (JSONException e) {
			// The message carries the raw body, showing what failed to parse.
			throw new HttpException(e.getMessage() + ":" + body, e);
		}
	}

	public JSONArray asJSONArray() throws HttpException {
		try {
			return new JSONArray(asString());
		} catch (JSONException e) {
			throw new HttpException(e.getMessage() + ":" + body, e);
		}
	}

	@Override
	public String toString(){
		// Shows the URL until the body has been read, then the body itself.
		return body == null ? "Response{" + con.getURL() + "}" : body;
	}
}
