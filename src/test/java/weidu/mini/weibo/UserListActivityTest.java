/*
 * Tests the user list screen for fans, popular users and suggested users, and the friend picker
 * that returns a chosen name. open builds UserListActivity for user 1690002 with the given key and
 * waits for its adapter field. The fans test then reads the screen's users, cursor, pageSize and
 * listView fields directly to check cursor paging.
 */
package weidu.mini.weibo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;
import static weidu.mini.weibo.WebViewActivityTest.signIn;
import static weidu.mini.TestSupport.waitFor;

import android.app.Activity;
import android.content.Intent;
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
import weidu.mini.model.User;

@RunWith(RobolectricTestRunner.class)
public class UserListActivityTest {
	private StubServer server;

	@Before
	public void setUp() throws Exception {
		TestSupport.reset();
		server = Servers.start(RuntimeEnvironment.getApplication());
		signIn("读书人");
	}

	@After
	public void tearDown(){
		server.stop();
	}

	private static UserListActivity open(String key) throws Exception {
		// Every list here is for user 1690002, not for the signed-in user.
		Intent intent = new Intent().putExtra("key", key).putExtra("ouid", 1690002L);
		UserListActivity a = Robolectric.buildActivity(UserListActivity.class, intent).setup().get();
		waitFor(() -> a.adapter != null);
		return a;
	}

	private static String name(ListView list, int position){
		return ((User) list.getItemAtPosition(position)).getScreenName();
	}

	@Test
	public void fansPageByCursorOnRefreshAndMore() throws Exception {
		UserListActivity a = open("fan");
		assertEquals("粉丝", ((TextView) a.findViewById(R.id.label)).getText().toString());
		// The first load ran with the default page size and fetched all 3 fans.
		assertEquals(3, a.users.size());
		// pages of two: a pull starts again from the first page, the more row brings the rest
		a.pageSize = 2;
		// The smaller page size set after that load takes effect on this next request.
		a.listView.beginRefresh();
		waitFor(() -> a.users.size() == 2);
		// After a page of 2 out of 3 fans, the next cursor is 2.
		assertEquals(2, a.cursor);
		int more = a.listView.getCount() - 1;
		a.listView.performItemClick(a.listView.getAdapter().getView(more, null, a.listView), more, 0);
		waitFor(() -> a.users.size() == 3);
		// Once the last page is in, the cursor is back at 0.
		assertEquals(0, a.cursor);
		// The more row appended the third fan at position 3, after the first two.
		assertEquals("阿敏", name(a.listView, 3));
		// header at 0: position 1 is the first fan
		a.listView.performItemClick(null, 1, 0);
		User opened = (User) shadowOf(a).getNextStartedActivity().getSerializableExtra("key");
		assertEquals(name(a.listView, 1), opened.getScreenName());
	}

	@Test
	public void popularAndSuggestedUsers() throws Exception {
		UserListActivity pop = open("pop");
		assertEquals("人气用户", ((TextView) pop.findViewById(R.id.label)).getText().toString());
		// The server holds ten popular users; position 1 is the first of them.
		assertEquals(10, pop.users.size());
		assertEquals("小月", name(pop.listView, 1));
		UserListActivity sug = open("sug");
		assertFalse(sug.users.isEmpty());
		// Index 0 of users shows at list position 1, one below the header.
		assertEquals(((User) sug.users.get(0)).getScreenName(), name(sug.listView, 1));
	}

	@Test
	public void pickedFriendGoesBackAsSel() throws Exception {
		UserSelectListActivity a = Robolectric.buildActivity(UserSelectListActivity.class).setup().get();
		waitFor(() -> a.adapter != null);
		ListView list = (ListView) a.findViewById(R.id.list);
		assertEquals(2, list.getCount());
		list.performItemClick(null, 1, 0);
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		// The picked friend goes back in the sel extra as @ followed by the screen name, with
		// result OK.
		assertEquals("@" + name(list, 1), shadowOf(a).getResultIntent().getStringExtra("sel"));
	}
}
