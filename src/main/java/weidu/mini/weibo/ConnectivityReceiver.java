/*
 * Broadcast receiver for the offline download. On each broadcast it checks connectivity and stops
 * the download with a message once no network is available.
 */
package weidu.mini.weibo;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import weidu.mini.util.NetworkUtil;

/**
 * 离线下载时的网络变化：网络断开就终止下载并提示
 */
class ConnectivityReceiver extends BroadcastReceiver {
	private Activity activity;

	ConnectivityReceiver(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Broadcasts that arrive while the network is still up are ignored.
		if (!NetworkUtil.isNetworkAvailable(context)) {
			TaskCallback.stop(activity, "网络已断开，下载终止");
		}
	}
}
