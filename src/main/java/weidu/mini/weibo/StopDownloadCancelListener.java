/*
 * Handles the "no" answer when asked whether to stop a text-channel download; all of its behaviour
 * comes from CancelStopListener.
 */
package weidu.mini.weibo;

/**
 * 不终止下载：只关闭询问框
 */
class StopDownloadCancelListener extends CancelStopListener {

	StopDownloadCancelListener(TxtListActivity activity) {
		super(activity);
	}
}
