/*
 * Save button on the web image page.
 */
package weidu.mini.weibo;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.Toast;

/**
 * 网页看图页的保存：下载原图到 SD 卡 weidu 目录；已存过只提示，正在下载时不处理
 */
class WebDownloadListener implements View.OnClickListener {
	private ImageWebViewActivity activity;

	WebDownloadListener(ImageWebViewActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		if (activity.saved) {
			Toast.makeText(activity, "图片已保存", Toast.LENGTH_SHORT).show();
		} else if (!activity.downloading && !activity.imageUrl.equals("")) {
			activity.downloading = true;
			activity.progressDialog = ProgressDialog.show(activity, null, "正在保存图片…");
			activity.helper = new ImageWebHelper(activity);
			activity.helper.execute();
		}
	}
}
