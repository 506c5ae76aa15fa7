/*
 * Sets up a reading screen that turns pages with a curl effect. It runs the base activity's setup,
 * applies the keep-screen-on preference and inflates the curl layout. It then takes the page view
 * from that layout, picks a curl speed from the screen width, and finally calls init().
 */
package weidu.mini.com;

import android.graphics.Point;
import android.os.Bundle;
import android.view.WindowManager;

import weidu.mini.config.AppSetting;
import weidu.mini.helper.AndroidHelper;
import weidu.mini.ui.CurlPageView;

public class ReadBookByCurlPageActivity extends ReadBookBaseActivity{
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	// Loads the settings only if the base onCreate left setting unset.
    	if(setting == null) setting = AppSetting.getInstance(this);
    	if(setting.getScreenKeep()==1)getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    	else getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.pagecurl);
        page = (CurlPageView) findViewById(R.id.dcgpagecurlPageCurlView1);
    	Point p = AndroidHelper.ScreenSize(this);
    	// Screens wider than 540 px get curl speed 160, wider than 480 px 120; narrower ones keep the
    	// view's default.
    	if(p.x>540){
    		page.SetCurlSpeed(160);
    	}else if(p.x>480){
    		page.SetCurlSpeed(120);
    	}
    	// Called last, once page has been assigned and its speed set.
    	init();
    }
}
