/*
 * Every call goes through request, which opens a connection via open, sets the method, an optional
 * Range header and a form body, then checks the status. Success hands the live connection to
 * Response; non-2xx codes and I/O errors both surface as HttpException. Proxy settings are read on
 * each open, so a change applies to the next request.
 */
package weidu.mini.http;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;

import org.apache.commons.codec.binary.Base64;

import weidu.mini.client.Configuration;

/**
 * HTTP 请求，每次请求时从 Configuration 读取代理
 */
public class HttpClient {
	/**
	 * Timeouts in milliseconds: 20 s to connect, 30 s between reads.
	 */
	private static final int CONNECT_TIMEOUT = 20000;
	private static final int READ_TIMEOUT = 30000;
	private String userAgent = "weidu";

	public HttpClient(){
	}

	public void setUserAgent(String userAgent){
		this.userAgent = userAgent;
	}

	public Response get(String url) throws HttpException {
		return request(url, "GET", null, 0);
	}

	//从第 from 字节起取(续传)，服务器续传时应答 206
	public Response get(String url, long from) throws HttpException {
		return request(url, "GET", null, from);
	}

	public Response post(String url, PostParameter[] params) throws HttpException {
		return request(url, "POST", params, 0);
	}

	private Response request(String url, String method, PostParameter[] params, long from) throws HttpException {
		try {
			HttpURLConnection con = open(url);
			con.setRequestMethod(method);
			// from 1024 sends "bytes=1024-"; 0 or less asks for the whole body.
			if (from > 0){
				con.setRequestProperty("Range", "bytes=" + from + "-");
			}
			if (params != null){
				// The length comes from the encoded bytes, since fixed-length streaming needs the
				// exact byte count.
				byte[] bytes = PostParameter.encode(params).getBytes("UTF-8");
				con.setDoOutput(true);
				con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				con.setFixedLengthStreamingMode(bytes.length);
				OutputStream os = con.getOutputStream();
				os.write(bytes);
				os.close();
			}
			int code = con.getResponseCode();
			// Any code outside 200–299, such as 404, disconnects and throws carrying that code.
			if (code < 200 || code >= 300){
				con.disconnect();
				throw new HttpException(code + ":" + url, code);
			}
			return new Response(con);
		} catch (IOException e) {
			// I/O failures leave the status code at -1.
			throw new HttpException(e.getMessage(), e);
		}
	}

	private HttpURLConnection open(String url) throws IOException {
		HttpURLConnection con;
		String host = Configuration.getProxyHost();
		// An empty host means a direct connection.
		if (!host.equals("")){
			Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(host, Configuration.getProxyPort()));
			con = (HttpURLConnection) new URL(url).openConnection(proxy);
			String user = Configuration.getProxyUser();
			if (!user.equals("")){
				String auth = user + ":" + Configuration.getProxyPassword();
				// Basic scheme: base64 of "user:password" encoded as UTF-8.
				con.setRequestProperty("Proxy-Authorization", "Basic " + new String(Base64.encodeBase64(auth.getBytes("UTF-8"))));
			}
		} else {
			con = (HttpURLConnection) new URL(url).openConnection();
		}
		con.setConnectTimeout(CONNECT_TIMEOUT);
		con.setReadTimeout(READ_TIMEOUT);
		con.setInstanceFollowRedirects(true);
		con.setRequestProperty("User-Agent", userAgent);
		return con;
	}
}
