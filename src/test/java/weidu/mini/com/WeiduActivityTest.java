/*
 * Exercises the bookshelf screen against a stub server. Books are written to storage and
 * registered in the database, then WeiduActivity is started and awaited until its paged workspace
 * exists. Tiles are located by their name text, and pages() flattens every page into one string,
 * so paging and order are compared in a single assertion.
 */
package weidu.mini.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static weidu.mini.TestSupport.waitFor;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import stub.BaseHosts;
import stub.Servers;
import stub.StubServer;
import weidu.mini.TestSupport;
import weidu.mini.pojo.Book;
import weidu.mini.shupeng.DownService;
import weidu.mini.sqlite.WeiduDbHelper;
import weidu.mini.storage.Native;

@RunWith(RobolectricTestRunner.class)
public class WeiduActivityTest {
	/**
	 * Started before and stopped after each test, so each test gets a fresh one.
	 */
	private StubServer server;

	@Before
	public void setUp() throws Exception {
		TestSupport.reset();
		server = Servers.start(RuntimeEnvironment.getApplication());
		// Set before every start, so each shelf sees the same update version from the stub.
		BaseHosts.update.version = "1.0";
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	/**
	 * Writes 200 UTF-8 paragraphs and stores the given reading percent, which may be null, as the
	 * hidden percent area below shows for unread books.
	 */
	private static Book book(String name, String percent) throws Exception {
		File f = new File(TestSupport.storage(), name);
		FileOutputStream o = new FileOutputStream(f);
		for (int i = 0; i < 200; i++) o.write(("第" + i + "段。天下大势，分久必合，合久必分。\n").getBytes("UTF-8"));
		o.close();
		Book b = new Book();
		b.setBookName(name);
		b.setBookType("txt");
		b.setBookPath(f.getAbsolutePath());
		b.setBookPercent(percent);
		b.setId(WeiduDbHelper.INSTANCE.AddBook(RuntimeEnvironment.getApplication(), b));
		return b;
	}

	/** Starts the shelf and waits for the loading view to give way to the pages. */
	private static ActivityController<WeiduActivity> start(Intent intent) throws Exception {
		ActivityController<WeiduActivity> c = Robolectric.buildActivity(WeiduActivity.class, intent).setup();
		waitFor(() -> c.get().work != null);
		idle();
		return c;
	}

	/** The tile names of each page. */
	private static String pages(WeiduActivity a) {
		StringBuilder sb = new StringBuilder();
		for (View p : a.work.getViews()) {
			ViewGroup g = (ViewGroup) p;
			sb.append("|");
			for (int i = 0; i < g.getChildCount(); i++) sb.append(" ").append(text(g.getChildAt(i), R.id.txt));
		}
		return sb.toString();
	}

	/**
	 * Returns the first tile whose name text matches, searching pages in order; null when absent.
	 */
	private static View tile(WeiduActivity a, String name) {
		for (View p : a.work.getViews()) {
			ViewGroup g = (ViewGroup) p;
			for (int i = 0; i < g.getChildCount(); i++) if (text(g.getChildAt(i), R.id.txt).equals(name)) return g.getChildAt(i);
		}
		return null;
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	@Test
	public void showsTheBooksInPagesWithTheAddTileLast() throws Exception {
		book("三国演义.txt", "0.5");
		book("红楼梦.txt", "37.9");
		for (int i = 1; i <= 8; i++) book("书" + i + ".txt", null);
		// Ten books and the add tile make eleven tiles, so the second page holds the last book and
		// the add tile.
		WeiduActivity a = start(null).get();

		// 320x470: 3 rows of 3
		assertEquals("| 三国演义 红楼梦 书1 书2 书3 书4 书5 书6 书7| 书8 添加书籍", pages(a));
		// A stored 0.5 shows as "0.5%" while 37.9 shows only its integer part, "37%"; a null
		// percent hides the whole percent area.
		assertEquals("0.5%", text(tile(a, "三国演义"), R.id.perText));
		assertEquals("37%", text(tile(a, "红楼梦"), R.id.perText));
		assertEquals(View.GONE, tile(a, "书1").findViewById(R.id.perLayout).getVisibility());
		// Starting the shelf also starts DownService and opens no dialog.
		assertEquals(DownService.class.getName(), shadowOf(a).getNextStartedService().getComponent().getClassName());
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	@Config(qualifiers = "w600dp-h1024dp")
	public void aLargeScreenHoldsFiveRowsOfFour() throws Exception {
		// Twenty books and the add tile make 21 tiles; at five rows of four, the first page holds
		// 20 and the second only the add tile.
		for (int i = 1; i <= 20; i++) book(i + ".txt", null);
		WeiduActivity a = start(null).get();

		assertEquals(2, a.work.getScreenCount());
		assertEquals(20, ((ViewGroup) a.work.getViews().get(0)).getChildCount());
		assertEquals("| 添加书籍", pages(a).substring(pages(a).lastIndexOf("|")));
	}

	@Test
	public void opensABookAndShowsTheNewPercentOnReturn() throws Exception {
		book("三国演义.txt", null);
		ActivityController<WeiduActivity> c = start(null);
		WeiduActivity a = c.get();
		// The click starts the reader for a result; the shelf is paused and stopped as it would be
		// when covered.
		tile(a, "三国演义").performClick();
		Intent open = shadowOf(a).getNextStartedActivityForResult().intent;
		c.pause().stop();

		ActivityController<? extends Activity> rc = Robolectric.buildActivity(
				Class.forName(open.getComponent().getClassName()).asSubclass(Activity.class), open).setup();
		ReadBookBaseActivity r = (ReadBookBaseActivity) rc.get();
		idle();
		// Three page turns carry the 200-paragraph book past 1%.
		for (int i = 0; i < 3; i++) {
			r.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_DOWN));
			idle();
		}
		String per = r.page.getNowPer();
		r.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		rc.pause().stop().destroy();
		// The reader's result is handed back by hand, then restart and resume must redraw the tile
		// with the new percent cut to its integer part.
		shadowOf(a).receiveResult(open, shadowOf(r).getResultCode(), shadowOf(r).getResultIntent());
		c.restart().resume();

		assertTrue(Float.valueOf(per) >= 1);
		assertEquals(Float.valueOf(per).intValue() + "%", text(tile(a, "三国演义"), R.id.perText));
	}

	@Test
	public void theLongPressMenuDeletesABookButNotItsFile() throws Exception {
		Book b = book("三国演义.txt", null);
		book("水浒传.txt", null);
		WeiduActivity a = start(null).get();
		// The long-press menu is titled with the file name and has three entries; the third
		// removes the book from the shelf and database while its file stays.
		tile(a, "三国演义").performLongClick();
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals("三国演义.txt", text(d.getWindow().getDecorView(), R.id.dialogTitle));
		AbsListView menu = (AbsListView) d.findViewById(R.id.menuList);
		assertEquals(3, menu.getAdapter().getCount());
		menu.performItemClick(menu.getAdapter().getView(2, null, menu), 2, 0);

		assertEquals("| 水浒传 添加书籍", pages(a));
		assertEquals(1, WeiduDbHelper.INSTANCE.GetBookList(a).size());
		assertTrue(new File(b.getBookPath()).exists());
	}

	@Test
	public void aTxtFromAnotherAppIsAddedAndOpened() throws Exception {
		book("旧书.txt", null);
		// An upper-case .TXT in a Download subfolder, sent as a VIEW intent with a file URI, is
		// added after the existing book, named without its extension.
		File f = new File(TestSupport.storage(), "Download/外部的书.TXT");
		f.getParentFile().mkdirs();
		new FileOutputStream(f).close();
		Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(f), "text/plain");
		WeiduActivity a = start(view).get();

		assertEquals("| 旧书 外部的书 添加书籍", pages(a));
		List<Book> books = WeiduDbHelper.INSTANCE.GetBookList(a);
		// The shelf opens the new book at once; it is the second database entry and keeps the
		// file's own path.
		Book opened = (Book) shadowOf(a).getNextStartedActivityForResult().intent.getSerializableExtra("book");
		assertEquals(books.get(1).getId(), opened.getId());
		assertEquals(f.getPath(), opened.getBookPath());
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void theShownPageComesBackAfterExitUnlessItIsGone() throws Exception {
		for (int i = 1; i <= 10; i++) book(i + ".txt", null);
		ActivityController<WeiduActivity> c = start(null);
		WeiduActivity a = c.get();
		// MENU down and up start MenuActivity exactly once; the second poll must find nothing.
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
		assertEquals(MenuActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertNull(shadowOf(a).getNextStartedActivity());

		long t = SystemClock.uptimeMillis();
		// A 250-pixel leftward drag on the workspace moves to the second page, which exists
		// because ten books plus the add tile exceed one page of nine.
		a.work.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 300, 0));
		for (int i = 1; i <= 5; i++) a.work.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 300 - i * 50, 300, 0));
		a.work.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 50, 300, 0));
		assertEquals(1, a.work.getDisplayedChild());
		// Back only asks; the shelf finishes after the positive button.
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(!a.isFinishing() && ask.isShowing());
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(a.isFinishing());
		c.pause().stop().destroy();
		// A new shelf starts on the page that was shown at exit.
		assertEquals(1, start(null).get().work.getDisplayedChild());

		// A stored page index past the last page falls back to the first page.
		new Native(a).save("cookie", "pageIndex", "2");
		assertEquals(0, start(null).get().work.getDisplayedChild());
	}
}
