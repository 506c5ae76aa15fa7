package weidu.mini.shupeng;

import android.content.Intent;
import android.view.View;

/**
 * Asks DownService to download the address typed on the test screen, saved under its file name.
 */
class StartClickListener implements View.OnClickListener {
	private DownLoadTest activity;

	StartClickListener(DownLoadTest activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		String url = activity.pathInput.getText().toString().trim();
		activity.stopped = false;
		activity.resultText.setText("");
		Intent intent = new Intent(DownService.taskbroadCastString);
		intent.setPackage(activity.getPackageName());
		intent.putExtra("op", DownService.AddTask);
		intent.putExtra("url", url);
		intent.putExtra("name", url.substring(url.lastIndexOf('/') + 1));
		activity.sendBroadcast(intent);
	}
}
