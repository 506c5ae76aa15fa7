/*
 * Dispatches option-menu taps for whichever channel activity built the listener, dismissing its
 * optionsDialog first. As a DownloadProgressListener it also receives the progress and finish
 * calls of the offline download it starts. It updates the progress dialog it created and then lets
 * TaskCallback.stop end the download with a message.
 */
package weidu.mini.weibo;

import android.app.Activity;
import android.app.ProgressDialog;
import android.view.View;
import android.widget.AdapterView;

/**
 * 频道选项菜单：0 取消/设置缓存，1 刷新列表，2 浏览离线内容，3 下载离线内容，4 删除离线内容。
 * 下载时显示进度(可按返回键隐藏，下载继续)。
 */
class MenuItemClickListener implements AdapterView.OnItemClickListener, DownloadProgressListener {
	private PicListActivity picList;
	private TxtListActivity txtList;
	private ProgressDialog dialog;

	MenuItemClickListener(PicListActivity activity) {
		this.picList = activity;
	}

	MenuItemClickListener(TxtListActivity activity) {
		this.txtList = activity;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (picList != null) {
			picList.optionsDialog.dismiss();
			onPicListItem(position);
		} else {
			txtList.optionsDialog.dismiss();
			onTxtListItem(position);
		}
	}

	private void onPicListItem(int position) {
		PicListActivity act = picList;
		switch (position) {
		case 0:
			// The flag is toggled and saved under the channel's id as the string "true" or
			// "false".
			act.cacheEnabled = !act.cacheEnabled;
			act.prefs.put(act.book.getId() + "", "" + act.cacheEnabled);
			act.showToast(act.cacheEnabled ? "已设置缓存" : "已取消缓存");
			break;
		case 1:
			act.offlineMode = false;
			// For the picture channel, refresh leaves offline mode and reloads the first page; the
			// text channel calls refresh instead.
			act.reloadFirstPage();
			break;
		case 2:
			act.offlineMode = true;
			act.refresh();
			break;
		case 3:
			// downloading blocks a second download and is set before the task starts.
			if (!act.downloading) {
				act.downloading = true;
				act.progressDialog = showProgress(act);
				// The network receiver is registered before the download begins.
				act.registerNetworkReceiver();
				act.startDownload(this);
			}
			break;
		case 4:
			// Removes offline pages page_d_1 through page_d_maxCachedPage; for example, a limit of
			// 3 removes page_d_1, page_d_2 and page_d_3.
			for (int n = 1; n <= act.maxCachedPage; n++) {
				act.cache.remove(act.book.getId() + "", "page_d_" + n);
			}
			act.showToast("离线内容已删除");
			break;
		}
	}

	private void onTxtListItem(int position) {
		TxtListActivity act = txtList;
		switch (position) {
		case 0:
			act.cacheEnabled = !act.cacheEnabled;
			act.settingsStore.put(act.topic.getId() + "", "" + act.cacheEnabled);
			act.showToast(act.cacheEnabled ? "已设置缓存" : "已取消缓存");
			break;
		case 1:
			act.offlineMode = false;
			act.refresh();
			break;
		case 2:
			act.offlineMode = true;
			act.reload();
			break;
		case 3:
			if (!act.downloading) {
				act.downloading = true;
				act.downloadDialog = showProgress(act);
				act.registerNetworkReceiver();
				act.startTask(this);
			}
			break;
		case 4:
			for (int n = 1; n <= act.cachePageLimit; n++) {
				act.pageStorage.remove(act.topic.getId() + "", "page_d_" + n);
			}
			act.showToast("离线内容已删除");
			break;
		}
	}

	private ProgressDialog showProgress(Activity activity) {
		// The dialog is kept in a field so that progress updates reach the same dialog that is
		// stored on the activity.
		dialog = ProgressDialog.show(activity, null, "正在下载离线内容…", true, true);
		return dialog;
	}

	public void progress(int page, int total) {
		// For example, page 2 of 5 appends "2/5" to the message.
		dialog.setMessage("正在下载离线内容… " + page + "/" + total);
	}

	public void finished(int pages, boolean ok) {
		// The stop message reports the page count on success and a retry hint on failure.
		TaskCallback.stop(picList != null ? picList : txtList,
				ok ? "离线内容下载完成，共" + pages + "页" : "离线内容下载失败，请稍后再试");
	}
}
