package weidu.mini.shupeng;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Takes DownService's results for the test screen: progress goes to the bar, the end of a download
 * to the result text.
 */
class DownloadReceiver extends BroadcastReceiver {
	private DownLoadTest activity;

	DownloadReceiver(DownLoadTest activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle b = intent.getExtras();
		if (b == null || !b.containsKey("code")) {
			return;
		}
		int code = b.getInt("code");
		if (code == DownService.Update) {
			activity.progressBar.setMax(b.getInt("max"));
			activity.progressBar.setProgress(b.getInt("size"));
		} else if (code == DownService.Complete) {
			activity.progressBar.setProgress(activity.progressBar.getMax());
			activity.resultText.setText("下载完成");
		} else if (code == DownService.Error) {
			activity.resultText.setText("下载失败");
		} else if (code == DownService.Stop) {
			activity.resultText.setText("已停止");
		}
	}
}
