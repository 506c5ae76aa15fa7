/*
 * Runs an offline download on a worker thread for either a text or a picture list activity. It
 * fetches pages 1 to pageLimit of one user's timeline through WeiboService.fetchStatusPage, saves
 * each page under "page_d_<n>" in the group's PageStorage, and reports to TaskListener on the UI
 * thread. The activity's downloading flag is the shared stop signal: run checks it before each
 * page, and stop clears it, dismisses the progress dialog and unregisters the network receiver.
 */
package weidu.mini.weibo;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.text.format.DateFormat;

import java.util.Date;
import java.util.List;

import weidu.mini.model.AtCache;
import weidu.mini.model.Status;
import weidu.mini.storage.PageStorage;

/**
 * 离线下载(在自己的线程里)：下载中时逐页取频道的第 1 至 N 页，存为 "page_d_<n>"，
 * 每存一页和结束时在 UI 线程告诉 listener。空页或取页失败时停止。
 */
class TaskCallback implements Runnable {
	private Activity activity;
	private TaskListener listener;
	private String uid, group;
	private int feature, pageSize, pageLimit;
	private PageStorage storage;

	TaskCallback(TxtListActivity activity, TaskListener listener) {
		this(activity, listener, activity.ownerId, 0, activity.pageSize, activity.cachePageLimit,
				activity.pageStorage, activity.topic.getId());
	}

	TaskCallback(PicListActivity activity, TaskListener listener) {
		// The picture channel passes feature 2 and the text channel passes 0, so the picture cache
		// holds only posts that have images.
		this(activity, listener, activity.bookId, 2, activity.pageSize, activity.maxCachedPage,
				activity.cache, activity.book.getId());
	}

	private TaskCallback(Activity activity, TaskListener listener, long uid, int feature, int pageSize,
			int pageLimit, PageStorage storage, long group) {
		this.activity = activity;
		this.listener = listener;
		this.uid = uid + "";
		this.feature = feature;
		this.pageSize = pageSize;
		this.pageLimit = pageLimit;
		this.storage = storage;
		this.group = group + "";
	}

	public void run() {
		int saved = 0;
		boolean ok = true;
		// The flag is read only before each fetch, so a stop takes effect after the current page
		// has been fetched and saved.
		for (int n = 1; n <= pageLimit && isDownloading(activity); n++) {
			List<Status> list = WeiboService.getInstance().fetchStatusPage(uid, feature, new PageParams(n, pageSize));
			if (list == null || list.isEmpty()) {
				// An empty page is a normal end and leaves ok true; only null, which means a
				// failed fetch, reports false. For example, with a limit of 5 and an empty page 3,
				// the result is finished(2, true).
				ok = list != null;
				break;
			}
			String time = DateFormat.format("yyyy-MM-dd kk:mm:ss", new Date()).toString();
			storage.save(group, "page_d_" + n, new AtCache(list, time));
			// The value is copied into a final local because the Runnable runs later on the UI
			// thread, after n has moved on.
			final int page = saved = n;
			activity.runOnUiThread(new Runnable() {
				public void run() {
					listener.progress(page, pageLimit);
				}
			});
		}
		final int pages = saved;
		final boolean done = ok;
		activity.runOnUiThread(new Runnable() {
			public void run() {
				listener.finished(pages, done);
			}
		});
	}

	private static boolean isDownloading(Activity activity) {
		return activity instanceof PicListActivity ? ((PicListActivity) activity).downloading
				: ((TxtListActivity) activity).downloading;
	}

	/**
	 * 结束下载：标记停止(线程在下一页前退出)，关闭进度框，注销网络监听，有 msg 时提示。
	 * 本来不在下载时什么也不做，返回 false。
	 */
	static boolean stop(Activity activity, String msg) {
		if (!isDownloading(activity)) {
			return false;
		}
		Dialog dialog;
		BroadcastReceiver receiver;
		if (activity instanceof PicListActivity) {
			PicListActivity picList = (PicListActivity) activity;
			picList.downloading = false;
			dialog = picList.progressDialog;
			receiver = picList.networkReceiver;
			if (msg != null) {
				picList.showToast(msg);
			}
		} else {
			TxtListActivity txtList = (TxtListActivity) activity;
			txtList.downloading = false;
			dialog = txtList.downloadDialog;
			receiver = txtList.connectivityReceiver;
			if (msg != null) {
				txtList.showToast(msg);
			}
		}
		if (dialog != null) {
			dialog.dismiss();
		}
		try {
			// Unregistering a receiver that is not registered throws IllegalArgumentException. It
			// is ignored here, so stop still returns true.
			activity.unregisterReceiver(receiver);
		} catch (IllegalArgumentException e) {
		}
		return true;
	}
}
