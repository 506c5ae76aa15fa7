package weidu.mini.shupeng;

import android.os.Handler;
import android.os.Message;

/**
 * Shows a progress message (data "max" and "size") on the test screen's bar.
 */
class DownloadHandler extends Handler {
	private DownLoadTest activity;

	DownloadHandler(DownLoadTest activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		int max = msg.getData().getInt("max");
		int size = msg.getData().getInt("size");
		activity.progressBar.setMax(max);
		activity.progressBar.setProgress(size);
		if (max > 0 && size == max) {
			activity.resultText.setText("下载完成");
		}
	}
}
