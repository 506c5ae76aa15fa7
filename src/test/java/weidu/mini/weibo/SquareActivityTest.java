/*
 * Drives the search screen after signing in, with a fresh activity for each test. One test runs a
 * keyword search over users and then over statuses, checking that the channel grid is hidden while
 * results show and comes back after back. The other opens items of the six-item channel grid, each
 * of which starts a channel list carrying an Account under "book".
 */
package weidu.mini.weibo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static weidu.mini.weibo.WebViewActivityTest.signIn;
import static weidu.mini.TestSupport.waitFor;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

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
import weidu.mini.model.Status;
import weidu.mini.model.User;

@RunWith(RobolectricTestRunner.class)
public class SquareActivityTest {
	private StubServer server;
	private SquareActivity a;

	@Before
	public void setUp() throws Exception {
		TestSupport.reset();
		server = Servers.start(RuntimeEnvironment.getApplication());
		signIn("读书人");
		a = Robolectric.buildActivity(SquareActivity.class).setup().get();
	}

	@After
	public void tearDown(){
		server.stop();
	}

	private void search(int tab, String key) throws Exception {
		a.findViewById(tab).performClick();
		((EditText) a.findViewById(R.id.keyinput)).setText(key);
		// Clearing items first makes the wait below see only this search's results; otherwise a
		// second search would pass at once on the previous ones.
		a.items = null;
		a.findViewById(R.id.querybtn).performClick();
		waitFor(() -> a.items != null);
	}

	@Test
	public void searchesUsersThenStatuses() throws Exception {
		ListView list = (ListView) a.findViewById(R.id.list);
		search(R.id.userbtn, "小");
		assertEquals(View.GONE, a.findViewById(R.id.grid).getVisibility());
		// The user search gives two rows, and row 0 opens the user's profile.
		assertEquals(2, list.getCount());
		assertEquals("小月", ((User) list.getItemAtPosition(0)).getScreenName());
		list.performItemClick(null, 0, 0);
		assertEquals(UserInfoActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

		search(R.id.statusbtn, "四格漫画");
		// Three statuses plus one more row; position 0 is still a result and opens the status
		// view.
		assertEquals(3 + 1, list.getCount());
		list.performItemClick(null, 0, 0);
		Intent open = shadowOf(a).getNextStartedActivity();
		assertEquals(StatusViewActivity.class.getName(), open.getComponent().getClassName());
		assertTrue(((Status) open.getSerializableExtra("key")).getText().startsWith("四格漫画"));

		// Back leaves the results and shows the channel grid again.
		a.findViewById(R.id.backbtn).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.grid).getVisibility());
	}

	@Test
	public void channelsOpenAsTheirAccountsWithTheCurrentToken() throws Exception {
		GridView grid = (GridView) a.findViewById(R.id.grid);
		assertEquals(6, grid.getCount());
		grid.performItemClick(null, 0, 0);
		// The channel activity is started asynchronously, so the test waits until one is queued.
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		Intent pics = shadowOf(a).getNextStartedActivity();
		assertEquals(PicListActivity.class.getName(), pics.getComponent().getClassName());
		// The Account carries the channel's name and book id, the signed-in uid and the current
		// session token.
		Account book = (Account) pics.getSerializableExtra("book");
		assertEquals("微美图", book.getName());
		assertEquals("1000001", book.getBookId());
		assertEquals("1690001", book.getUid());
		assertEquals(WeiboService.getSession().getToken(), book.getToken());
		// The last grid item, at position 5, opens a text list whose account has its own owner id.
		grid.performItemClick(null, 5, 0);
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		Intent texts = shadowOf(a).getNextStartedActivity();
		assertEquals(TxtListActivity.class.getName(), texts.getComponent().getClassName());
		assertEquals("1000006", ((Account) texts.getSerializableExtra("book")).getOwnerId());
	}
}
