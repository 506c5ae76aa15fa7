/*
 * Displays a PageTouchView, created in code, inside the LinearLayout of the testpageview layout
 * and does nothing else.
 */
package weidu.mini.com;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;

import weidu.mini.ui.PageTouchView;

public class TestTouchPageViewActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.testpageview);
		LinearLayout layout=(LinearLayout) this.findViewById(R.id.layout);
		PageTouchView pageTouchView=new PageTouchView(this);
		layout.addView(pageTouchView);
	}

}
