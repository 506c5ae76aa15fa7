/*
 * A thread whose run executes the given TaskCallback.
 */
package weidu.mini.weibo;

/**
 * 执行文字频道离线下载的线程
 */
class TaskThread extends Thread {
	TaskThread(TxtListActivity activity, TaskCallback task) {
		super(task);
	}
}
