/*
 * Stores the DownService from its local binder in the test screen's service field on connect and
 * nulls the field on disconnect, so code using the field must allow null.
 */
package weidu.mini.shupeng;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Hands the bound DownService to the test screen.
 */
class DownloadServiceConnection implements ServiceConnection {
	private DownLoadTest activity;

	DownloadServiceConnection(DownLoadTest activity) {
		this.activity = activity;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder binder) {
		activity.service = ((DownService.LocalBinder) binder).getService();
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		activity.service = null;
	}
}
