/*
 * Runs the given DownloadTask as this thread's Runnable.
 */
package weidu.mini.weibo;

/**
 * 执行图片频道离线下载的线程
 */
class DownloadThread extends Thread {
	DownloadThread(PicListActivity activity, DownloadTask task) {
		super(task);
	}
}
