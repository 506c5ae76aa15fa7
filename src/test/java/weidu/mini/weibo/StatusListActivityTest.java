/*
 * Drives the status list screen under Robolectric against a StubServer started fresh for each
 * test. The tests cover the friends timeline, paging with the more row, the per-account cache with
 * requery on wifi, and the load-failure toast. Each test signs in through the web-view sign-in
 * flow, posts through WeiboService, builds the activity, then waits with waitFor until its
 * asynchronous load has set the adapter before reading rows. Child screens started for a result
 * are built from the captured intent and driven, and their result is fed back with receiveResult,
 * so the list's own result handling is what updates its rows.
 */
package weidu.mini.weibo;

import static weidu.mini.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.Servers;
import stub.StubServer;
import weidu.mini.TestSupport;
import weidu.mini.com.R;
import weidu.mini.model.Account;
import weidu.mini.model.Status;
import weidu.mini.oauth.ApiRequest;

@RunWith(RobolectricTestRunner.class)
public class StatusListActivityTest {
	private StubServer server;

	@Before
	public void setUp() throws Exception {
		// Runs before every test, so each one starts from TestSupport's reset state and has its
		// own server, which tearDown stops.
		TestSupport.reset();
		server = Servers.start(RuntimeEnvironment.getApplication());
	}

	@After
	public void tearDown(){
		server.stop();
	}

	//signs in on the stand-in's authorise page as the named user; the account as the shelf keeps it
	static Account signIn(String name) throws Exception {
		WebViewActivityTest.signIn(name);
		// The session WeiboService holds after sign-in supplies the token pair and the user id;
		// the numeric uid is stored as its decimal text.
		ApiRequest request = WeiboService.getSession();
		Account account = new Account();
		account.setName(name);
		account.setType("sina");
		account.setToken(request.getToken());
		account.setTokenSecret(request.getTokenSecret());
		account.setUid(request.getUserId() + "");
		return account;
	}


	static Status post(String text) throws Exception {
		// answer blocks until the service calls back; a null status means the post failed, so the
		// assert stops the test here rather than at a later, less clear check.
		Status posted = StatusViewActivityTest.answer(cb -> WeiboService.getInstance().postStatus(text, cb::accept));
		assertNotNull(posted);
		return posted;
	}

	//the text a row shows (position counts the pull-to-refresh header)
	static String rowText(ListView list, int position){
		// Passing null as the convert view makes the adapter inflate and bind a fresh row, so the
		// text can be read without the row being on screen.
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(R.id.text)).getText().toString();
	}

	//clicks a row as the list hands it over
	static void click(ListView list, int position){
		View row = list.getAdapter().getView(position, null, list);
		// The id comes from the list itself, matching what a real tap hands to the item click
		// listener.
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
	}

	@Test
	public void friendsTimelineOpensRefreshesAndWrites() throws Exception {
		// The label is checked against HomeActivity.account, so the account must be set before the
		// activity is built.
		HomeActivity.account = signIn("读书人");
		StatusListActivity a = Robolectric.buildActivity(StatusListActivity.class).setup().get();
		assertEquals("读书人", ((TextView) a.findViewById(R.id.label)).getText().toString());
		ListView list = (ListView) a.findViewById(R.id.list);
		// The timeline loads asynchronously and the adapter is set once the first page arrives, so
		// reading rows before this would fail.
		waitFor(() -> list.getAdapter() != null);
		assertEquals("#读书# 最近在读散文集，很安静", rowText(list, 1));

		click(list, 2);
		Intent open = shadowOf(a).getNextStartedActivityForResult().intent;
		StatusViewActivity v = Robolectric.buildActivity(StatusViewActivity.class, open).setup().get();
		assertEquals("新年第一篇读书笔记 #读书#", ((TextView) v.findViewById(R.id.text)).getText().toString());
		v.findViewById(R.id.clearbtn).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.confirmBtn).performClick();
		// The view sets its result code and intent before finishing, so they are read only after
		// isFinishing turns true.
		waitFor(() -> v.isFinishing());
		shadowOf(a).receiveResult(open, shadowOf(v).getResultCode(), shadowOf(v).getResultIntent());
		// The returned result marks that row as deleted in place instead of removing it, so
		// positions below it stay the same.
		assertEquals("此微博已删除", rowText(list, 2));

		a.findViewById(R.id.writebtn).performClick();
		Intent write = shadowOf(a).getNextStartedActivityForResult().intent;
		WriteViewActivity w = Robolectric.buildActivity(WriteViewActivity.class, write).setup().get();
		((TextView) w.findViewById(R.id.text)).setText("周末去图书馆");
		w.findViewById(R.id.confirmbtn).performClick();
		waitFor(() -> w.isFinishing());
		shadowOf(a).receiveResult(write, shadowOf(w).getResultCode(), shadowOf(w).getResultIntent());
		// The text is read straight after receiveResult with no wait, so the new status goes to
		// the top from the result itself rather than from a reload.
		assertEquals("周末去图书馆", rowText(list, 1));

		// Another user posts and the first user signs back in; the pull-to-refresh must then bring
		// that post to the top, so this timeline includes the other user's statuses.
		signIn("小月");
		post("新拍的银杏");
		signIn("读书人");
		((weidu.mini.ui.PullToRefreshListView) list).beginRefresh();
		waitFor(() -> rowText(list, 1).equals("新拍的银杏"));
	}

	@Test
	public void moreLoadsTheStatusesBelowTheLastId() throws Exception {
		signIn("读书人");
		for (int i = 0; i < 35; i++) post("第" + i + "条");
		StatusListActivity a = Robolectric.buildActivity(StatusListActivity.class).setup().get();
		ListView list = (ListView) a.findViewById(R.id.list);
		waitFor(() -> list.getAdapter() != null);
		// 35 posts against a page of 30: the header plus 30 statuses plus the more row gives 32
		// rows.
		assertEquals(1 + 30 + 1, list.getCount());
		// Newest first, so row 1 holds post 34 and row 30 holds 34 - 29 = post 5.
		assertEquals("第5条", rowText(list, 30));

		// Row 31 is the more row; clicking it asks for the statuses older than the last shown id.
		click(list, 31);
		waitFor(() -> list.getCount() > 32);
		List<Long> ids = new ArrayList<Long>();
		for (int i = 1; i < list.getCount() - 1; i++) ids.add(((Status) list.getItemAtPosition(i)).getId());
		// Strictly falling ids across every data row prove the appended page neither repeats nor
		// reorders statuses from the first page.
		for (int i = 1; i < ids.size(); i++) assertTrue(ids.get(i) < ids.get(i - 1));
		assertEquals("第4条", rowText(list, 31));
		// Header, 35 posts, the 4 statuses the server already held, and the more row: 41 rows.
		assertEquals(1 + 35 + 4 + 1, list.getCount());
	}

	@Test
	public void timelineCachedPerAccountAndRequeriedOnWifi() throws Exception {
		signIn("读书人");
		for (int i = 0; i < 21; i++) post("第" + i + "条");
		ActivityController<StatusListActivity> c = Robolectric.buildActivity(StatusListActivity.class).setup();
		ListView list = (ListView) c.get().findViewById(R.id.list);
		waitFor(() -> list.getAdapter() != null);
		// The first screen is taken through destroy before the network goes away, so the next
		// screen has only what this account left cached.
		c.pause().stop().destroy();

		// -1 is none of ConnectivityManager's network types; the offline screen's first row is
		// read with no wait, so it comes from the cache.
		ChannelListTest.setNetwork(-1);
		StatusListActivity offline = Robolectric.buildActivity(StatusListActivity.class).setup().get();
		assertEquals("第20条", rowText((ListView) offline.findViewById(R.id.list), 1));
		// A session for another user id finds nothing cached and, being offline, sets no adapter,
		// which shows the cache is kept per account.
		WeiboService.setRequest(new ApiRequest("t", "s", 1690004L));
		StatusListActivity other = Robolectric.buildActivity(StatusListActivity.class).setup().get();
		assertNull(((ListView) other.findViewById(R.id.list)).getAdapter());

		signIn("读书人");
		// The destroyed screen's list still holds its items: 21 posts plus 4 earlier statuses fill
		// positions 1 to 25, so 25 is the oldest.
		Status oldest = (Status) list.getItemAtPosition(25);
		boolean[] done = new boolean[1];
		WeiboService.getInstance().comment(oldest.getId(), "好看", false, x -> done[0] = true);
		waitFor(() -> done[0]);
		// On wifi the screen queries again even though a cache exists, so the comment count the
		// server now holds replaces the cached one.
		ChannelListTest.setNetwork(ConnectivityManager.TYPE_WIFI);
		ListView wifi = (ListView) Robolectric.buildActivity(StatusListActivity.class).setup().get().findViewById(R.id.list);
		waitFor(() -> ((Status) wifi.getItemAtPosition(25)).getCommentsCount() == 1);
	}

	@Test
	public void failedLoadSaysSo() throws Exception {
		// A session the server rejects makes the first load fail; the screen must toast the
		// failure and hide its loading layout.
		WeiboService.setRequest(new ApiRequest("revoked", "s", 1690001L));
		StatusListActivity a = Robolectric.buildActivity(StatusListActivity.class).setup().get();
		waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals("加载失败", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, a.findViewById(R.id.loadingLayout).getVisibility());
	}
}
