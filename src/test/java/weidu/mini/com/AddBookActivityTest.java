/*
 * Robolectric tests for the add-book screen, run against the stub server. Each list row opens its
 * source screen for a result. Whatever book or channel comes back becomes
 * WeiduActivity.currentBook, and the screen then finishes. Channel rows are gated on a stored sina
 * account, and a file opened through ImportBookActivity becomes a txt Account.
 */
package weidu.mini.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static weidu.mini.TestSupport.waitFor;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stub.Servers;
import stub.StubServer;
import weidu.mini.TestSupport;
import weidu.mini.explorer.ExplorerActivity;
import weidu.mini.model.Account;
import weidu.mini.pojo.Book;
import weidu.mini.shupeng.BookRoomActivity;
import weidu.mini.shupeng.SearchHomeActivity;
import weidu.mini.storage.AccountStore;
import weidu.mini.weibo.PicListActivity;
import weidu.mini.weibo.TxtListActivity;
import weidu.mini.weibo.WebViewActivity;
import weidu.mini.weibo.WebViewActivityTest;
import weidu.mini.weibo.WeiboService;

@RunWith(RobolectricTestRunner.class)
public class AddBookActivityTest {
	private StubServer server;
	private AddBookActivity a;
	private ListView list;

	@Before
	public void setUp() throws Exception {
		TestSupport.reset();
		// These statics are not cleared by TestSupport.reset, so each test clears them itself and
		// starts with no current or pending book.
		WeiduActivity.currentBook = null;
		AddBookActivity.pendingBook = null;
		server = Servers.start(RuntimeEnvironment.getApplication());
		a = Robolectric.buildActivity(AddBookActivity.class).setup().get();
		list = (ListView) a.findViewById(R.id.list);
	}

	@After
	public void tearDown(){
		server.stop();
	}

	/**
	 * Clicks a row and returns the intent of the activity it started for a result. waitFor covers
	 * a start that happens asynchronously. getNextStartedActivity removes the same start from the
	 * plain started queue, which keeps the two queues in step for the next click.
	 */
	private Intent click(int position) throws Exception {
		list.performItemClick(null, position, 0);
		waitFor(() -> shadowOf(a).peekNextStartedActivityForResult() != null);
		shadowOf(a).getNextStartedActivity();
		return shadowOf(a).getNextStartedActivityForResult().intent;
	}

	@Test
	public void itemsOpenTheirScreensAndAReturnedBookLands() throws Exception {
		// Ten rows; the first four map to the explorer, book room, search and web screens in that
		// order.
		assertEquals(10, list.getCount());
		Class<?>[] screens = { ExplorerActivity.class, BookRoomActivity.class, SearchHomeActivity.class, WebViewActivity.class };
		for (int i = 0; i < screens.length; i++){
			assertEquals(screens[i].getName(), click(i).getComponent().getClassName());
		}
		// the explorer hands back a book of the shelf
		Book book = new Book();
		book.setBookName("a.txt");
		// A result code of 100 with a Book extra must become the current book and make the screen
		// finish.
		shadowOf(a).receiveResult(click(0), 100, new Intent().putExtra("book", book));
		assertEquals("a.txt", ((Book) WeiduActivity.currentBook).getBookName());
		assertTrue(a.isFinishing());
	}

	@Test
	public void channelNeedsASinaAccountAndLandsAfterBrowsing() throws Exception {
		// Row 4 with no stored sina account only toasts and starts nothing.
		list.performItemClick(null, 4, 0);
		assertEquals("请先登录新浪微博", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(a).getNextStartedActivity());

		// the sign-in screen hands back an account; it is stored as well
		Account sina = new Account();
		sina.setType("sina");
		sina.setName("读书人");
		// The token is taken from the session that signIn leaves in WeiboService. The account is
		// then saved through AccountStore, so the gate on row 4 passes.
		WebViewActivityTest.signIn("读书人");
		sina.setToken(WeiboService.getSession().getToken());
		WeiboService.setRequest(null);
		sina.setUid("1690001");
		new AccountStore(a).add(sina);
		// Row 9 opens the text channel list.
		assertEquals(TxtListActivity.class.getName(), click(9).getComponent().getClassName());
		Intent comics = click(4);
		assertEquals(PicListActivity.class.getName(), comics.getComponent().getClassName());
		Account channel = (Account) comics.getSerializableExtra("book");
		assertEquals("微漫画", channel.getName());
		assertEquals("1000003", channel.getBookId());
		// Even a cancelled result with no data makes the channel carried in the request the
		// current book.
		shadowOf(a).receiveResult(comics, Activity.RESULT_CANCELED, null);
		assertEquals("微漫画", ((Account) WeiduActivity.currentBook).getName());
		assertTrue(a.isFinishing());
	}

	@Test
	public void importedFileBecomesATxtAccount() throws Exception {
		// The upper-case path A.TXT yields the lower-case name a.txt and the type txt.
		Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("file:///sdcard/Books/A.TXT"));
		ImportBookActivity i = Robolectric.buildActivity(ImportBookActivity.class, view).setup().get();
		Account book = (Account) WeiduActivity.currentBook;
		assertEquals("a.txt", book.getName());
		assertEquals("txt", book.getType());
		assertTrue(i.isFinishing());
	}
}
