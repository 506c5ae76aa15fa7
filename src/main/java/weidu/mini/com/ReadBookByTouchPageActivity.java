/*
 * Sets up a reading screen with touch page turning. It applies the keep-screen-on preference and
 * inflates the touch layout, then creates a TouchPageView in code and adds it to that layout's
 * container before calling init().
 */
package weidu.mini.com;

import android.os.Bundle;
import android.view.WindowManager;
import android.widget.LinearLayout;

import weidu.mini.config.AppSetting;
import weidu.mini.ui.TouchPageView;

public class ReadBookByTouchPageActivity extends ReadBookBaseActivity{
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	if(setting == null) setting = AppSetting.getInstance(this);
    	// Only a value of exactly 1 keeps the screen on; any other value clears the flag.
    	if(setting.getScreenKeep()==1)getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    	else getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.readbooktouch);
        LinearLayout layout = (LinearLayout) findViewById(R.id.layout);
        // The page view is built in code here rather than found by id, so it must be added to the
        // container before init() runs.
        page = new TouchPageView(this);
        layout.addView(page);
    	init();
    }
}
