/*
 * Test screen for DownService. It binds the service while visible and listens for the service's
 * broadcast action. It holds a path input, a progress bar and a result text. The start and stop
 * listeners, handler, receiver and service connection are separate classes in this package, each
 * given this activity, so they can reach the package-visible fields such as service and stopped.
 */
package weidu.mini.shupeng;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import weidu.mini.com.R;

public class DownLoadTest extends Activity {
	DownService service;
	TextView resultText;
	EditText pathInput;
	ProgressBar progressBar;
	/**
	 * Both are created with the activity, so they exist before onCreate registers the receiver or
	 * onStart binds.
	 */
	private Handler handler=new DownloadHandler(this);
	protected BroadcastReceiver receiver = new DownloadReceiver(this);
	
	boolean stopped=false;
	private ServiceConnection serviceConnection = new DownloadServiceConnection(
			this);
	/**
	 * Filters on DownService.broadCastString only; the null scheduler argument makes onReceive run
	 * on the main thread.
	 */
	private void registerDownloadReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(DownService.broadCastString);
		registerReceiver(receiver, filter, null, null);
	}
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.downloadtest);
		pathInput = (EditText) this.findViewById(R.id.path);
		progressBar=(ProgressBar) this.findViewById(R.id.downloadbar);
		Button button=(Button) this.findViewById(R.id.button);
		resultText=(TextView) this.findViewById(R.id.resultView);
		button.setOnClickListener(new StartClickListener(this));
		Button stopbutton=(Button) this.findViewById(R.id.stopbtn);
		stopbutton.setOnClickListener(new StopClickListener(this));
		registerDownloadReceiver();
	}
	
	  @Override
	    protected void onStart() {
	        super.onStart();
	        bindService(new Intent(this, DownService.class), serviceConnection, BIND_AUTO_CREATE);
	    }

	    @Override
	    protected void onStop() {
	        super.onStop();
	        unbindService(serviceConnection);
	    }

	    @Override
	    protected void onPause() {
	        super.onPause();
	        try {
				unregisterReceiver(receiver);
			} catch (IllegalArgumentException e) {
				// the receiver was not registered
			}
	    }

	    @Override
	    protected void onResume() {
	        super.onResume();
	        // Register the broadcast receiver again
	        registerDownloadReceiver();
	    }
	
}
