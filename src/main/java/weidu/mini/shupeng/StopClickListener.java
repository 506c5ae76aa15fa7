/*
 * Sets the test screen's stopped flag, then broadcasts an EndTask request to this app's package
 * only, naming the trimmed address from the input, the same value StartClickListener sends as url.
 */
package weidu.mini.shupeng;

import android.content.Intent;
import android.view.View;

/**
 * Asks DownService to stop the test screen's download.
 */
class StopClickListener implements View.OnClickListener {
	private DownLoadTest activity;

	StopClickListener(DownLoadTest activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.stopped = true;
		Intent intent = new Intent(DownService.taskbroadCastString);
		intent.setPackage(activity.getPackageName());
		intent.putExtra("op", DownService.EndTask);
		intent.putExtra("url", activity.pathInput.getText().toString().trim());
		activity.sendBroadcast(intent);
	}
}
