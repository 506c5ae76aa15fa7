/*
 * Opens the home screen for a signed-in account passed under "book", then switches between its
 * four tabs. Each switch presses the menu key and taps a button in the circle menu. The visible
 * tab is identified by a view id found only in that tab's layout. The test also checks the session
 * uid, the first tab's label and list row, and that back finishes the screen.
 */
package weidu.mini.weibo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static weidu.mini.weibo.StatusListActivityTest.rowText;
import static weidu.mini.weibo.StatusListActivityTest.signIn;
import static weidu.mini.TestSupport.waitFor;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.Servers;
import stub.StubServer;
import weidu.mini.TestSupport;
import weidu.mini.com.R;
import weidu.mini.model.Account;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
	private StubServer server;

	@Before
	public void setUp() throws Exception {
		TestSupport.reset();
		server = Servers.start(RuntimeEnvironment.getApplication());
	}

	@After
	public void tearDown(){
		server.stop();
	}

	//the tab whose view is shown, by a view only that tab has
	private static int shownTab(LinearLayout frame){
		int[] marks = { R.id.writebtn, R.id.at_list, R.id.jgzlayout, R.id.grid };
		// Stays -1 when no child is visible or the visible one holds none of the marked ids; the
		// assertion fails as soon as a second visible child is met.
		int shown = -1;
		for (int i = 0; i < frame.getChildCount(); i++){
			View tab = frame.getChildAt(i);
			if (tab.getVisibility() != View.VISIBLE) continue;
			assertEquals("one tab shown", -1, shown);
			// The result is the index into marks, not the child position; if one tab held several
			// marked ids, the last match would win.
			for (int t = 0; t < marks.length; t++) if (tab.findViewById(marks[t]) != null) shown = t;
		}
		return shown;
	}

	@Test
	public void fourTabsThroughTheCircleMenuAndBackCloses() throws Exception {
		Account account = signIn("读书人");
		WeiboService.setRequest(null);
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class, new Intent().putExtra("book", account)).setup().get();
		// Building the home screen with the account signs the session in as that account's uid.
		assertEquals(1690001L, (long) WeiboService.getSession().getUid());
		LinearLayout frame = (LinearLayout) home.findViewById(R.id.framelayout);
		assertEquals(0, shownTab(frame));
		View statusTab = frame.getChildAt(0);
		assertEquals("读书人", ((TextView) statusTab.findViewById(R.id.label)).getText().toString());
		ListView friends = (ListView) statusTab.findViewById(R.id.list);
		waitFor(() -> friends.getAdapter() != null);
		assertEquals("#读书# 最近在读散文集，很安静", rowText(friends, 1));

		View menu = home.findViewById(R.id.menu);
		// Each round opens the menu with a menu-key release and taps menu child 1 + tab, since
		// child 0 is not a tab button here; the order 1, 2, 3, 0 visits every tab and ends on the
		// first.
		for (int tab : new int[] { 1, 2, 3, 0 }){
			home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
			((android.view.ViewGroup) menu).getChildAt(1 + tab).performClick();
			waitFor(() -> shownTab(frame) == tab);
		}
		// Switching tabs leaves exactly four children in the frame.
		assertEquals(4, frame.getChildCount());

		home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(home.isFinishing());
	}
}
