/*
 * Watches network changes for the picture channel, with all behaviour taken from
 * ConnectivityReceiver.
 */
package weidu.mini.weibo;

/**
 * 图片频道离线下载时的网络变化，见 ConnectivityReceiver
 */
class NetworkReceiver extends ConnectivityReceiver {
	NetworkReceiver(PicListActivity activity) {
		super(activity);
	}
}
