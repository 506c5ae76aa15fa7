package stub;

import android.content.Context;

import weidu.mini.config.AppSetting;
import weidu.mini.config.ProxyParameter;

/**
 * Starts the stand-in server with every host registered, and points the app's proxy setting at it.
 */
public class Servers {

	public static StubServer start(Context context) throws Exception {
		StubServer server = new StubServer();
		ShuPengHosts.register(server);
		server.host(WeiboHost.HOST, new WeiboHost());
		BaseHosts.register(server);
		server.start();
		ProxyParameter p = new ProxyParameter();
		p.setUse(true);
		p.setIp("127.0.0.1");
		p.setPort("" + server.getPort());
		AppSetting.getInstance(context).setProxyParameter(p);
		return server;
	}
}
