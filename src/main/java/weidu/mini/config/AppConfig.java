/*
 * Holds static app switches. vip is fixed at false, so isVip and isAdFree both return false.
 * isWifi passes the context saved by init, so init is expected to have run first.
 */
package weidu.mini.config;

import android.content.Context;

import weidu.mini.util.NetworkUtil;

/**
 * 应用级开关。会员(免广告)未开通。
 */
public class AppConfig {

	private static boolean vip = false;
	private static Context context;

	public static void init(Context ctx){
		// The application context is kept so that the static field does not hold on to an
		// activity.
		context = ctx.getApplicationContext();
	}

	public static boolean isVip(){
		return vip;
	}

	public static boolean isAdFree(){
		return vip;
	}

	public static boolean isWifi(){
		return NetworkUtil.isWifi(context);
	}
}
