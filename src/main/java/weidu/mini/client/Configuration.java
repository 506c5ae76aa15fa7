/*
 * Keeps the proxy settings as static state shared by every caller. changeProperty replaces all
 * four values together, and each getter is synchronized on the class, so a reader sees either the
 * old set or the new one. Host and port are trimmed, and any null becomes an empty string.
 */
package weidu.mini.client;

/**
 * 网络配置：地址前缀与上网代理。代理在每次请求时由 HttpClient 读取。
 */
public class Configuration {

	private static String proxyHost = "";
	private static String proxyPort = "";
	private static String proxyUser = "";
	private static String proxyPassword = "";

	public static String getScheme(){
		return "http://";
	}

	//设置代理，空地址表示直接连接
	public static synchronized void changeProperty(String ip, String port, String user, String pwd){
		proxyHost = ip == null ? "" : ip.trim();
		proxyPort = port == null ? "" : port.trim();
		proxyUser = user == null ? "" : user;
		proxyPassword = pwd == null ? "" : pwd;
	}

	public static synchronized String getProxyHost(){
		return proxyHost;
	}

	public static synchronized int getProxyPort(){
		// An empty port means port 80. Example: "8080" gives 8080.
		return proxyPort.equals("") ? 80 : Integer.parseInt(proxyPort);
	}

	public static synchronized String getProxyUser(){
		return proxyUser;
	}

	public static synchronized String getProxyPassword(){
		return proxyPassword;
	}
}
