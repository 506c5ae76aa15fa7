/*
 * Serializable bean for proxy settings: a use flag plus ip, port, user and password. Each string
 * starts empty rather than null, and the port is kept as text.
 */
package weidu.mini.config;

import java.io.Serializable;

/**
 * 上网代理设置
 */
public class ProxyParameter implements Serializable {
	/**
	 * A fixed serialVersionUID keeps stored or passed instances readable after recompiling, as
	 * long as the fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Defaults to false, so a new instance means no proxy.
	 */
	private boolean use;
	private String ip = "";
	private String port = "";
	private String user = "";
	private String pwd = "";

	public boolean isUse() {
		return use;
	}
	public void setUse(boolean use) {
		this.use = use;
	}
	public String getIp() {
		return ip;
	}
	public void setIp(String ip) {
		this.ip = ip;
	}
	public String getPort() {
		return port;
	}
	public void setPort(String port) {
		this.port = port;
	}
	public String getUser() {
		return user;
	}
	public void setUser(String user) {
		this.user = user;
	}
	public String getPwd() {
		return pwd;
	}
	public void setPwd(String pwd) {
		this.pwd = pwd;
	}
}
