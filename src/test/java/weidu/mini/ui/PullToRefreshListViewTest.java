/*
 * Exercises PullToRefreshListView's header and its reattachment to a window. The first test taps
 * the header: a tap fires the refresh listener once, a second tap is ignored while refreshing, and
 * onRefreshComplete resets the header so the next tap fires again. The second test removes the
 * list from its screen, adds it back, and checks that rows added to the adapter afterwards are
 * still counted and laid out.
 */
package weidu.mini.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import weidu.mini.TestSupport;
import weidu.mini.com.R;

@RunWith(RobolectricTestRunner.class)
public class PullToRefreshListViewTest {
	/**
	 * Incremented by the refresh listener; read after each tap.
	 */
	private int refreshes;

	@Before
	public void setUp() throws Exception {
		TestSupport.reset();
	}

	@Test
	public void headerTapRefreshesOnceUntilComplete() {
		PullToRefreshListView list = new PullToRefreshListView(RuntimeEnvironment.getApplication(), null);
		list.setRefreshListener(() -> refreshes++);
		// With the time set five minutes back, the header later reads "上次更新：5分钟前".
		list.setLastUpdated(new Date(System.currentTimeMillis() - 5 * 60 * 1000L));
		// The list adds its own header view, and that header counts as one.
		assertEquals(1, list.getHeaderViewsCount());
		TextView status = list.findViewById(R.id.refresh_text);
		// The tappable header is two levels above the status text.
		View header = (View) status.getParent().getParent();
		assertEquals("点击刷新", status.getText().toString());

		header.performClick();
		assertEquals(1, refreshes);
		assertEquals("正在刷新…", status.getText().toString());
		assertEquals(View.VISIBLE, ((ProgressBar) list.findViewById(R.id.refresh_progress)).getVisibility());
		assertEquals("上次更新：5分钟前", ((TextView) list.findViewById(R.id.refresh_updated_at)).getText().toString());

		// 刷新中再点不再触发
		header.performClick();
		assertEquals(1, refreshes);

		// Completing restores the idle text and hides the progress bar, so the next tap refreshes
		// again.
		list.onRefreshComplete();
		assertEquals("点击刷新", status.getText().toString());
		assertEquals(View.GONE, ((ProgressBar) list.findViewById(R.id.refresh_progress)).getVisibility());
		header.performClick();
		assertEquals(2, refreshes);
	}

	@Test
	public void listShownAgainTakesNewRows() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		FrameLayout screen = new FrameLayout(a);
		a.setContentView(screen);
		PullToRefreshListView list = new PullToRefreshListView(a, null);
		ArrayAdapter<String> rows = new ArrayAdapter<>(a, android.R.layout.simple_list_item_1);
		rows.add("一");
		list.setAdapter(rows);
		screen.addView(list);
		// Idling the main looper lets the list lay out its first row.
		shadowOf(Looper.getMainLooper()).idle();
		// 换下去再换回来
		screen.removeView(list);
		screen.addView(list);
		shadowOf(Looper.getMainLooper()).idle();
		rows.add("二");
		shadowOf(Looper.getMainLooper()).idle();
		// Three items means the header plus both rows; three children means the reattached list
		// still reacts to adapter changes.
		assertEquals(3, list.getCount());
		assertEquals(3, list.getChildCount());
	}
}
