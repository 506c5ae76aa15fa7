/*
 * Drives the reading screens under Robolectric. Each test writes a small text book into test
 * storage and registers it in the database. BookReaderApi then picks and starts the reader from a
 * plain shelf activity, and the test feeds touches and keys to the reader's PageView. It checks
 * positions, dialogs, saved settings and bookmarks. Every helper that sends input idles the main
 * looper for two seconds of virtual time afterwards, so posted page loads and redraws have run
 * before the next assertion.
 */
package weidu.mini.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.speech.tts.TextToSpeech;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.SeekBar;
import android.widget.TextView;

import weidu.mini.TestSupport;
import weidu.mini.config.AppSetting;
import weidu.mini.config.AppVers;
import weidu.mini.pojo.Book;
import weidu.mini.pojo.IconText;
import weidu.mini.sqlite.WeiduDbHelper;
import weidu.mini.storage.Native;
import weidu.mini.ui.PageView;

/**
 * Native graphics mode gives views real sizes and text measurement, which the page offsets and
 * first lines asserted below depend on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReaderTest {
	/**
	 * A bare activity that serves as the context for settings and the database, and as the
	 * launcher whose started intents are read back.
	 */
	private Activity shelf;

	@Before
	public void setUp() throws Exception {
		TestSupport.reset();
		shelf = Robolectric.buildActivity(Activity.class).setup().get();
	}

	/**
	 * Writes 40 numbered paragraphs in the given charset, so the touch test covers GBK and the
	 * others UTF-8; the charset is part of the file name so each encoding gets its own file. The
	 * id returned by AddBook is kept on the book because later lookups go by it.
	 */
	private Book book(String charset) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (int i = 1; i <= 40; i++) {
			sb.append("第" + i + "段。天下大势，分久必合，合久必分。周末七国分争，并入于秦。\n");
		}
		File f = new File(TestSupport.storage(), "书" + charset + ".txt");
		FileOutputStream o = new FileOutputStream(f);
		o.write(sb.toString().getBytes(charset));
		o.close();
		Book b = new Book();
		b.setBookName(f.getName());
		b.setBookType("txt");
		b.setBookPath(f.getAbsolutePath());
		b.setId(WeiduDbHelper.INSTANCE.AddBook(shelf, b));
		return b;
	}

	// 书架打开书, 返回读书页
	private ActivityController<? extends ReadBookBaseActivity> open(Book b) throws Exception {
		// openBook chooses the reader class itself (touch or curl, as the instanceof checks show),
		// so the class is taken from the started intent rather than fixed here.
		new BookReaderApi().openBook(AppSetting.getInstance(shelf), b, shelf);
		Intent i = shadowOf(shelf).getNextStartedActivity();
		Class<? extends ReadBookBaseActivity> c = Class.forName(i.getComponent().getClassName()).asSubclass(ReadBookBaseActivity.class);
		ActivityController<? extends ReadBookBaseActivity> rc = Robolectric.buildActivity(c, i).setup();
		// The reader lays out its first page asynchronously; without idling, getFisrtLine and
		// getNowPos would be read before any text is placed.
		idle();
		return rc;
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	/**
	 * Sends DOWN at x0, four evenly spaced MOVEs ending at x1, and UP 50 ms after the start, all
	 * at 70% of the height. For x0 = 300 and x1 = 20 the moves land at 230, 160, 90 and 20; equal
	 * x0 and x1 gives a tap that never moves.
	 */
	private static void drag(View v, float x0, float x1) {
		long t = SystemClock.uptimeMillis();
		float y = v.getHeight() * 0.7f;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y, 0));
		for (int i = 1; i <= 4; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 4, y, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x1, y, 0));
		idle();
	}

	private static void key(Activity a, int action, int code) {
		a.dispatchKeyEvent(new KeyEvent(action, code));
		idle();
	}

	/**
	 * Opens the menu with the MENU key and clicks the entry whose text equals item; if none
	 * matches nothing is clicked. After idling, the latest dialog is returned, which is the one
	 * the entry opened, or still the menu when it opened none.
	 */
	private static Dialog menu(Activity a, String item) {
		key(a, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU);
		Dialog d = ShadowDialog.getLatestDialog();
		AbsListView g = (AbsListView) d.findViewById(R.id.menuList);
		for (int i = 0; i < g.getAdapter().getCount(); i++) {
			if (((IconText) g.getAdapter().getItem(i)).getText().equals(item)) {
				g.performItemClick(g.getAdapter().getView(i, null, g), i, 0);
			}
		}
		idle();
		return ShadowDialog.getLatestDialog();
	}

	private static void pick(Dialog d, int listId, int position) {
		AbsListView l = (AbsListView) d.findViewById(listId);
		l.performItemClick(l.getAdapter().getView(position, null, l), position, 0);
		idle();
	}

	@Test
	public void touchReaderTurnsBySwipeAndKeysAndHandsBackThePosition() throws Exception {
		Book b = book("GBK");
		// Drag mode 2 makes openBook start the touch reader, as asserted below; the other tests
		// never set it.
		AppSetting.getInstance(shelf).setDragMode(2);
		ActivityController<? extends ReadBookBaseActivity> rc = open(b);
		ReadBookBaseActivity a = rc.get();
		PageView p = a.page;
		assertTrue(a instanceof ReadBookByTouchPageActivity);
		assertTrue(p.getFisrtLine().startsWith("第1段。天下大势"));
		// A right-to-left swipe turns forward and a left-to-right one turns back to offset 0, so
		// second is where page two begins.
		drag(p, p.getWidth() - 20, 20);
		int second = p.getNowPos();
		assertTrue(second > 0);
		drag(p, 20, p.getWidth() - 20);
		assertEquals(0, p.getNowPos());
		// A tap without movement must leave the page at 0, so the next volume-down key turns from
		// 0 to exactly second.
		drag(p, 100, 100);
		key(a, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_DOWN);
		assertEquals(second, p.getNowPos());
		key(a, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_UP);
		key(a, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_DOWN);
		assertEquals(second, p.getNowPos());
		assertTrue(((TextView) a.findViewById(R.id.timeLabel)).getText().toString().matches("\\d\\d:\\d\\d"));

		// Back finishes the reader; after destroy, the final offset and percent must be both in
		// AppVers.readBook and in the database row fetched by id.
		key(a, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		rc.pause().stop().destroy();
		assertTrue(a.isFinishing());
		assertEquals(second, AppVers.readBook.getBookPos());
		assertEquals(p.getNowPer(), AppVers.readBook.getBookPercent());
		Book saved = WeiduDbHelper.INSTANCE.HaveBook(shelf, b.getId());
		assertEquals(second, saved.getBookPos());
		assertEquals(p.getNowPer(), saved.getBookPercent());
	}

	@Test
	public void cancelledTouchOpensNoMenuAndTheNextSwipeTurns() throws Exception {
		AppSetting.getInstance(shelf).setDragMode(2);
		PageView p = open(book("GBK")).get().page;
		long t = SystemClock.uptimeMillis();
		// DOWN followed by CANCEL must neither open the menu dialog nor leave touch state that
		// would swallow the next swipe.
		p.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		p.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_CANCEL, 100, 100, 0));
		idle();
		assertNull(ShadowDialog.getLatestDialog());
		drag(p, p.getWidth() - 20, 20);
		assertTrue(p.getNowPos() > 0);
	}

	@Test
	public void curlReaderTurnsByDragOnEitherHalfAndKeys() throws Exception {
		ReadBookBaseActivity a = open(book("UTF-8")).get();
		PageView p = a.page;
		assertTrue(a instanceof ReadBookByCurlPageActivity);
		assertTrue(p.getFisrtLine().startsWith("第1段。天下大势"));
		// The curl reader turns forward on a drag from near the right edge to the middle and back
		// on one from near the left edge.
		drag(p, p.getWidth() - 10, p.getWidth() / 2);
		int second = p.getNowPos();
		assertTrue(second > 0);
		drag(p, 10, p.getWidth() / 2);
		assertEquals(0, p.getNowPos());
		// Two forward turns and one back must end on the offset the drag reached.
		key(a, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_DOWN);
		key(a, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_DOWN);
		key(a, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_UP);
		assertEquals(second, p.getNowPos());

		Book gone = new Book();
		gone.setBookPath(new File(TestSupport.storage(), "没有.txt").getPath());
		new BookReaderApi().openBook(AppSetting.getInstance(shelf), gone, shelf);
		assertEquals("阅读的书籍不存在!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void menuKeepsThemeAndFontAndJumpsToHalf() throws Exception {
		Book b = book("UTF-8");
		ActivityController<? extends ReadBookBaseActivity> rc = open(b);
		ReadBookBaseActivity a = rc.get();
		Dialog d = menu(a, "主题背景");
		// Theme list position 3 is read back after reopening as theme id 4, and size bar progress
		// 10 shows and reopens as 23.
		pick(d, R.id.themeList, 3);
		d.dismiss();
		d = menu(a, "字体设置");
		((SeekBar) d.findViewById(R.id.sizeBar)).setProgress(10);
		assertEquals("23P", ((TextView) d.findViewById(R.id.txtSize)).getText().toString());
		d.dismiss();
		d = menu(a, "跳转页面");
		((SeekBar) d.findViewById(R.id.seekBar)).setProgress(500);
		d.findViewById(R.id.confirmBtn).performClick();
		float per = Float.parseFloat(a.page.getNowPer());
		assertTrue(per > 45 && per <= 50);
		rc.pause().stop().destroy();

		// TestSupport.reset runs again before reopening, so the theme and font checks below see
		// only what the reader kept past it.
		TestSupport.reset();
		a = open(b).get();
		assertEquals(4, AppSetting.getInstance(a).getPageParameter().getThemeId());
		assertEquals(23, a.page.getFontSize());
	}

	@Test
	public void bookmarkAddedInReaderOpensFromTheList() throws Exception {
		Book b = book("UTF-8");
		ReadBookBaseActivity a = open(b).get();
		key(a, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_DOWN);
		int mark = a.page.getNowPos();
		// The bookmark row is expected as "(percent%)" plus the page's first line, captured before
		// the bookmark is added.
		String row = "(" + a.page.getNowPer() + "%)" + a.page.getFisrtLine();
		menu(a, "添加书签");
		assertEquals("添加书签成功!", ShadowToast.getTextOfLatestToast());
		// Turning once more after adding means the jump from the list must bring the page back to
		// mark.
		key(a, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_DOWN);
		menu(a, "我的书签");
		Intent li = shadowOf(a).getNextStartedActivityForResult().intent;
		BookMarkActivity list = Robolectric.buildActivity(BookMarkActivity.class, li).setup().get();
		AbsListView marks = (AbsListView) list.findViewById(R.id.marklist);
		assertEquals(1, marks.getAdapter().getCount());
		assertEquals(row, ((IconText) marks.getAdapter().getItem(0)).getText());
		marks.performItemClick(marks.getAdapter().getView(0, null, marks), 0, 0);
		// The list and the reader are built separately, so the list's result is handed to the
		// reader by hand.
		shadowOf(a).receiveResult(li, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
		assertEquals(mark, a.page.getNowPos());

		// 书架进来的书签直接打开书
		li.putExtra("from", "WeiduActivity");
		list = Robolectric.buildActivity(BookMarkActivity.class, li).setup().get();
		marks = (AbsListView) list.findViewById(R.id.marklist);
		marks.performItemClick(marks.getAdapter().getView(0, null, marks), 0, 0);
		// With that extra the list starts the curl reader itself instead of returning a result,
		// and the reader opens at the bookmark.
		Intent ri = shadowOf(list).getNextStartedActivity();
		assertEquals(ReadBookByCurlPageActivity.class.getName(), ri.getComponent().getClassName());
		ReadBookBaseActivity r = (ReadBookBaseActivity) Robolectric.buildActivity(ReadBookByCurlPageActivity.class, ri).setup().get();
		idle();
		assertEquals(mark, r.page.getNowPos());
	}

	@Test
	public void readAloudSpeaksThePageAndTurnsOn() throws Exception {
		ReadBookBaseActivity a = open(book("UTF-8")).get();
		// The first init succeeds but the shadow has no Chinese language yet, so a help dialog
		// appears whose cancel button starts TTSHelpActivity.
		a.findViewById(R.id.soundbtn).performClick();
		ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
		tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
		idle();
		Dialog help = ShadowDialog.getLatestDialog();
		help.findViewById(R.id.cancelBtn).performClick();
		assertEquals(TTSHelpActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

		ShadowTextToSpeech.addLanguageAvailability(Locale.CHINESE);
		a.findViewById(R.id.soundbtn).performClick();
		tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
		// The first sentence is read before onInit, while the page is still at its start, and must
		// be the first text spoken.
		String first = a.page.readSentence();
		tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
		assertTrue(first.startsWith("第1段"));
		assertEquals(first, tts.getSpokenTextList().get(0));
		// Idling lets the reader go on past the first sentence: the page has turned and the
		// sentence now current was also spoken.
		idle();
		assertTrue(a.page.getNowPos() > 0);
		assertTrue(tts.getSpokenTextList().contains(a.page.readSentence()));
	}

	@Test
	public void testScreensShowTheLastOpenedBook() throws Exception {
		ReadBookBaseActivity none = Robolectric.buildActivity(TestActivity.class).setup().get();
		// With no current book recorded, TestActivity still builds and a back key finishes it.
		none.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)); // no book opened yet
		assertTrue(none.isFinishing());
		Book b = book("UTF-8");
		// Saving the book id under cookie/currentbook is what makes both test screens open that
		// book at its first paragraph.
		new Native(shelf).save("cookie", "currentbook", String.valueOf(b.getId()));
		ReadBookBaseActivity t = Robolectric.buildActivity(TestActivity.class).setup().get();
		idle();
		assertTrue(t.page.getFisrtLine().startsWith("第1段"));
		drag(t.page, t.page.getWidth() - 10, 10);
		assertNotEquals(0, t.page.getNowPos());
		Activity tt = Robolectric.buildActivity(TestTouchPageViewActivity.class).setup().get();
		idle();
		PageView pv = (PageView) ((android.view.ViewGroup) tt.findViewById(R.id.layout)).getChildAt(0);
		assertTrue(pv.getFisrtLine().startsWith("第1段"));
	}
}
