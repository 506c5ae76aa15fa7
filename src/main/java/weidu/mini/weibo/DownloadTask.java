/*
 * Hands the picture-channel activity and progress listener straight to TaskCallback.
 */
package weidu.mini.weibo;

/**
 * 图片频道的离线下载(只取带图片的微博)，见 TaskCallback
 */
class DownloadTask extends TaskCallback {
	DownloadTask(PicListActivity activity, DownloadProgressListener listener) {
		super(activity, listener);
	}
}
