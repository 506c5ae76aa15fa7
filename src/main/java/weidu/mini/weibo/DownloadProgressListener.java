package weidu.mini.weibo;

/**
 * 图片频道离线下载的进度(同 TaskListener)
 */
interface DownloadProgressListener extends TaskListener {
}
