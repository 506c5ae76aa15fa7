/*
 * Saves the loaded full-size image on click. An already saved image only gets a toast; otherwise a
 * save starts only when none is running and a bitmap exists.
 */
package weidu.mini.weibo;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.Toast;

/**
 * 看大图页的保存：存到 SD 卡的 weidu 目录；已存过只提示，正在存时不处理
 */
class DownloadClickListener implements View.OnClickListener {
	private ImageViewActivity activity;

	DownloadClickListener(ImageViewActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		if (activity.saved) {
			Toast.makeText(activity, "图片已保存", Toast.LENGTH_SHORT).show();
		} else if (!activity.downloading && activity.bitmap != null) {
			// Set before the task starts, so repeated taps during the save are ignored until
			// ImageHelper clears it.
			activity.downloading = true;
			activity.progressDialog = ProgressDialog.show(activity, null, "正在保存图片…");
			activity.saveTask = new ImageHelper(activity);
			activity.saveTask.execute();
		}
	}
}
