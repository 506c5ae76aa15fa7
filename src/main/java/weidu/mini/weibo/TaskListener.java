package weidu.mini.weibo;

/**
 * 离线下载的进度，在 UI 线程上调用：第 page 页已存(共 total 页)；结束时 pages 为存下的页数，
 * ok 为 false 表示取页失败。
 */
interface TaskListener {
	void progress(int page, int total);

	void finished(int pages, boolean ok);
}
