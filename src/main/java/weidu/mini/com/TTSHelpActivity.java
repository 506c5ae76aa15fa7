/*
 * Shows the text-to-speech help screen, whose button opens the system speech settings. Closing it
 * by any route plays the hold/down_in transition.
 */
package weidu.mini.com;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.Toast;

/**
 * 语音阅读的设置帮助: 装讯飞TTS和中文语音包, 设为默认引擎
 */
public class TTSHelpActivity extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ttshelp);
		Button setbtn = (Button) findViewById(R.id.setbtn);
		setbtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// Not every device has an activity for this settings action, so the
					// ActivityNotFoundException is caught and shown as a short toast.
					startActivity(new Intent("com.android.settings.TTS_SETTINGS"));
				} catch (ActivityNotFoundException e) {
					Toast.makeText(TTSHelpActivity.this, "找不到语音设置!", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.hold, R.anim.down_in);
	}
}
