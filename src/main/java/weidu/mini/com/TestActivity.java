/*
 * Shows the page-curl reading view on top of ReadBookBaseActivity. It loads settings when the base
 * class has none, keeps the screen on when the screen mode is 1 and clears that flag otherwise. It
 * then binds pageCurlView from the layout before calling initPages.
 */
package weidu.mini.com;

import android.os.Bundle;
import android.view.WindowManager;

import weidu.mini.config.SettingsManager;
import weidu.mini.ui.CurlPageView;

public class TestActivity extends ReadBookBaseActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(settings==null){
			settings=SettingsManager.getInstance(this);
		}
		//是否设置屏幕常亮
		if(settings.getScreenMode()==1){
			this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}else{
			this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
		
		setContentView(R.layout.pagecurltest);
		pageCurlView=(CurlPageView) findViewById(R.id.dcgpagecurlPageCurlView1);
		initPages();
	}
	
}
