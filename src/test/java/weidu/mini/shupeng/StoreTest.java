/*
 * Drives the book store screens end to end against a local server: searching, opening a book's
 * detail, downloading through DownService, adding a download to the shelf, paging a category list,
 * and a points-gated collection. Helpers build a BookBase, open its detail screen and click a link
 * row. Most network work finishes off the main thread, so the tests poll with waitFor and
 * sometimes idle the main looper. Two tests scroll a row to a new book while its cover is still
 * loading. They check that the row ends with its own cover: the image view's tag is 1 once a cover
 * is shown and 0 while it is not.
 */
package weidu.mini.shupeng;

import static weidu.mini.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import net.youmi.android.offers.PointsManager;

import org.apache.commons.codec.digest.DigestUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stub.Servers;
import stub.StubServer;
import weidu.mini.TestSupport;
import weidu.mini.com.BestBookListActivity;
import weidu.mini.com.R;
import weidu.mini.config.AppSetting;
import weidu.mini.convertView4shupeng.BookItemView;
import weidu.mini.convertView4shupeng.DownItemView2;
import weidu.mini.convertView4shupeng.LinkItemView;
import weidu.mini.pojo.Book;
import weidu.mini.pojo.BookGroup;
import weidu.mini.pojo4shupeng.BookBase;
import weidu.mini.pojo4shupeng.Match;
import weidu.mini.sqlite.WeiduDbHelper;
import weidu.mini.storage.SDCard;

/** The store's jobs, run from their screens against the stand-in book server. */
@RunWith(RobolectricTestRunner.class)
public class StoreTest {
	/**
	 * Started fresh in setUp and stopped in tearDown, so each test has its own server.
	 */
	private StubServer server;
	private Application app;

	@Before
	public void setUp() throws Exception {
		TestSupport.reset();
		app = RuntimeEnvironment.getApplication();
		server = Servers.start(app);
	}

	@After
	public void tearDown() {
		server.stop();
	}


	/**
	 * Builds the smallest book the detail screen needs; the cover name is the id plus ".jpg".
	 */
	static BookBase book(String id, String name) {
		BookBase b = new BookBase();
		b.setBookid(id);
		b.setName(name);
		b.setThumb(id + ".jpg");
		return b;
	}

	/**
	 * Passes the book in the "key" extra, then waits for the link list adapter, which is only set
	 * once the links have loaded.
	 */
	static BookViewActivity detail(BookBase b) throws Exception {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), BookViewActivity.class).putExtra("key", b);
		BookViewActivity v = Robolectric.buildActivity(BookViewActivity.class, i).setup().get();
		ListView links = v.findViewById(R.id.list);
		waitFor(() -> links.getAdapter() != null);
		return v;
	}

	/**
	 * The row is built through the adapter rather than taken from the laid-out children, and it is
	 * returned so the caller can watch its buttons change.
	 */
	static LinkItemView clickLink(BookViewActivity v, int position) {
		ListView links = v.findViewById(R.id.list);
		LinkItemView row = (LinkItemView) links.getAdapter().getView(position, null, links);
		links.performItemClick(row, position, position);
		return row;
	}

	@Test
	public void searchFindsATitleAndOpensItsDetail() throws Exception {
		SearchHomeActivity a = Robolectric.buildActivity(SearchHomeActivity.class).setup().get();
		a.findViewById(R.id.queryLayout).performClick();
		((EditText) a.findViewById(R.id.keyinput)).setText("铁血");
		a.findViewById(R.id.querybtn).performClick();
		ListView results = a.findViewById(R.id.querylist);
		waitFor(() -> results.getAdapter() != null);
		// The keyword matches exactly one title.
		assertEquals(1, results.getAdapter().getCount());
		BookItemView row = (BookItemView) results.getAdapter().getView(0, null, results);
		assertEquals("铁血雄师", row.name.getText().toString());

		results.performItemClick(row, 0, 0);
		// The row click only records the next intent; the detail screen is built from it by hand.
		Intent next = shadowOf(a).getNextStartedActivity();
		BookViewActivity v = Robolectric.buildActivity(BookViewActivity.class, next).setup().get();
		assertEquals("金戈", ((TextView) v.findViewById(R.id.text)).getText().toString());
		assertTrue(((TextView) v.findViewById(R.id.desc)).getText().toString().contains("一支被遗忘的部队"));
		ListView links = v.findViewById(R.id.list);
		// The book has two download links, and the second row's label names its format and number.
		assertEquals(2, links.getAdapter().getCount());
		assertEquals("zip格式 下载2", ((LinkItemView) links.getAdapter().getView(1, null, links)).name.getText().toString());
	}

	@Test
	public void aDownloadEndsAsABookOnTheShelf() throws Exception {
		Robolectric.buildService(DownService.class).create();
		BookViewActivity v = detail(book("1001", "九霄剑帝"));
		clickLink(v, 0);
		// The toast naming the file marks the end of the download, which runs off the main thread.
		waitFor(() -> "《九霄剑帝.txt》下载完成！".equals(ShadowToast.getTextOfLatestToast()));

		BookRoomActivity room = Robolectric.buildActivity(BookRoomActivity.class).setup().get();
		ListView list = room.findViewById(R.id.list);
		// The finished download is the first row of the download room.
		DownItemView2 row = (DownItemView2) list.getAdapter().getView(0, null, list);
		assertEquals("九霄剑帝", row.name.getText().toString());
		row.opbtn.performClick();
		// Adding to the shelf stores the book in the database under DownService.path plus the file
		// name; the file must also be non-empty.
		Book book = WeiduDbHelper.INSTANCE.HaveBook(room, DownService.path + File.separator + "九霄剑帝.txt");
		assertNotNull(book);
		assertTrue(new File(book.getBookPath()).length() > 0);
		TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.dialogMessage);
		assertEquals("书本成功添加到您的书架！", message.getText().toString());
	}

	@Test
	public void theTestScreenBindsTheServiceAndDownloadsTheTypedAddress() throws Exception {
		ServiceController<DownService> service = Robolectric.buildService(DownService.class);
		// Registers the service's binder for bindService, so the screen's bind connects to this
		// very instance, as the next assertion checks.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownService.class), service.get().onBind(null));
		DownLoadTest screen = Robolectric.buildActivity(DownLoadTest.class).setup().get();
		assertSame(service.get(), screen.service);
		service.create(); // as BIND_AUTO_CREATE does for the bound service
		((EditText) screen.findViewById(R.id.path)).setText("http://api.shupeng.com/file/1017.txt");
		screen.findViewById(R.id.button).performClick();
		TextView result = screen.findViewById(R.id.resultView);
		waitFor(() -> "下载完成".equals(result.getText().toString()));
		ProgressBar bar = screen.findViewById(R.id.downloadbar);
		// When the download completes, the progress bar has a positive maximum and is full.
		assertTrue(bar.getMax() > 0);
		assertEquals(bar.getMax(), bar.getProgress());
		assertEquals("《1017.txt》下载完成！", ShadowToast.getTextOfLatestToast());
		assertTrue(new File(DownService.path, "1017.txt").length() > 0);
	}

	@Test
	public void anAddressStillStartingIsRefusedAgainAndAFourthWaitsForAFreeSlot() throws Exception {
		Robolectric.buildService(DownService.class).create();
		// Maps each URL to the codes broadcast for it, in arrival order.
		Map<String, List<Integer>> codes = new HashMap<>();
		app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				codes.computeIfAbsent(intent.getStringExtra("url"), k -> new ArrayList<>()).add(intent.getIntExtra("code", 0));
			}
		}, new IntentFilter(DownService.broadCastString));
		// 1017 appears twice to provoke the refusal of a duplicate; with 1018 and 1019 it fills
		// three slots, so 1020, the fourth distinct address, has to wait.
		String[] ids = {"1017", "1017", "1018", "1019", "1020"};
		for (String id : ids){
			// setPackage limits the broadcast to this app's receivers.
			Intent add = new Intent(DownService.taskbroadCastString).setPackage(app.getPackageName());
			add.putExtra("op", DownService.AddTask).putExtra("url", "http://api.shupeng.com/file/" + id + ".txt").putExtra("name", id + ".txt");
			app.sendBroadcast(add);
		}
		ShadowLooper.idleMainLooper(); // the five adds arrive before any loader has its file size
		String first = "http://api.shupeng.com/file/1017.txt", fourth = "http://api.shupeng.com/file/1020.txt";
		// The first 1017 is answered Unknown, and the repeat, sent while the first is still
		// starting, is answered Have.
		assertEquals(Arrays.asList(DownService.Unknown, DownService.Have), codes.get(first).subList(0, 2));
		assertEquals(DownService.Wait, (int) codes.get(fourth).get(0));
		// The waiting download completes once one of the first three frees its slot.
		waitFor(() -> codes.get(fourth).contains(DownService.Complete));
	}

	@Test
	public void aGoneLinkShowsItsErrorCode() throws Exception {
		BookViewActivity v = detail(book("1007", "天元战纪"));
		// The second link of book 1007 answers 404; after the failure the row's download button
		// becomes visible again.
		LinkItemView row = clickLink(v, 1);
		waitFor(() -> row.downbtn.getVisibility() == View.VISIBLE);
		assertEquals("文件已经被删除，请更换其它下载地址！error:404", ShadowToast.getTextOfLatestToast());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // as the start hosts the app: covers are decoded from the card's files
	public void aCategoryListTurnsToItsSecondPage() throws Exception {
		SearchHomeActivity a = Robolectric.buildActivity(SearchHomeActivity.class).setup().get();
		// The categories load asynchronously, so the test waits for the expandable adapter.
		a.findViewById(R.id.navbtn).performClick();
		ExpandableListView sorts = a.findViewById(R.id.sortlist);
		waitFor(() -> sorts.getExpandableListAdapter() != null);
		sorts.expandGroup(0);
		View child = sorts.getExpandableListAdapter().getChildView(0, 0, false, null, sorts);
		// With group 0 expanded, the group header is flat position 0 and its first child is 1.
		sorts.performItemClick(child, 1, 0);
		BookListActivity l = Robolectric.buildActivity(BookListActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
		ListView list = l.findViewById(R.id.list);
		BooleanSupplier coversShown = () -> coversShown(list);
		// The first page of the category holds 30 books.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 30);
		// Each visible row must show a cover before the page is turned.
		waitFor(coversShown);

		l.findViewById(R.id.nextlayout).performClick();
		// The second page holds only two books.
		waitFor(() -> list.getAdapter().getCount() == 2);
		assertEquals("归墟之主", ((BookBase) list.getAdapter().getItem(0)).getName());
		waitFor(coversShown);

		// 上一页: page 1's covers come back at once from the SD card's cache
		l.findViewById(R.id.prelayout).performClick();
		// Waiting for children as well as the count ensures the rows have been laid out before
		// their covers are checked.
		waitFor(() -> list.getAdapter().getCount() == 30 && list.getChildCount() > 0);
		// The check runs at once, without waitFor, so page 1's covers must already be in place.
		assertTrue(coversShown.getAsBoolean());
		assertNotNull(((BookItemView) list.getChildAt(0)).icon.getDrawable());
	}

	@Test
	public void aCategoryRowScrolledOnWhileItsCoverLoadsGetsItsOwnCover() throws Exception {
		SearchHomeActivity a = Robolectric.buildActivity(SearchHomeActivity.class).setup().get();
		a.findViewById(R.id.navbtn).performClick();
		ExpandableListView sorts = a.findViewById(R.id.sortlist);
		waitFor(() -> sorts.getExpandableListAdapter() != null);
		sorts.expandGroup(0);
		sorts.performItemClick(sorts.getExpandableListAdapter().getChildView(0, 0, false, null, sorts), 1, 0);
		BookListActivity l = Robolectric.buildActivity(BookListActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
		ListView list = l.findViewById(R.id.list);
		waitFor(() -> list.getAdapter() != null && coversShown(list));
		BookAdapter adapter = (BookAdapter) list.getAdapter();
		BookItemView row = recycledWhileItsCoverLoads(list, adapter::onStopScroll, ((BookBase) adapter.getItem(10)).getThumb(), 10, 11);
		// Book 10's cover was not put onto the row that now shows book 11.
		assertEquals(0, row.icon.getTag());
		// A second stop of scrolling asks for the cover the row now needs.
		adapter.onStopScroll();
		waitFor(() -> row.icon.getTag().equals(1));
	}

	@Test
	public void aFoundRowScrolledOnWhileItsCoverLoadsGetsItsOwnCover() throws Exception {
		SearchHomeActivity a = Robolectric.buildActivity(SearchHomeActivity.class).setup().get();
		a.findViewById(R.id.queryLayout).performClick();
		((EditText) a.findViewById(R.id.keyinput)).setText("天");
		a.findViewById(R.id.querybtn).performClick();
		ListView results = a.findViewById(R.id.querylist);
		waitFor(() -> results.getAdapter() != null && coversShown(results));
		BookQueryAdapter adapter = (BookQueryAdapter) results.getAdapter();
		BookItemView row = recycledWhileItsCoverLoads(results, adapter::onStopScroll, ((Match) adapter.getItem(5)).getThumb(), 5, 6);
		assertEquals(0, row.icon.getTag());
		adapter.onStopScroll();
		waitFor(() -> row.icon.getTag().equals(1));
	}

	/**
	 * Returns true only if there is at least one child and every child's icon tag is 1; an empty
	 * list counts as not shown.
	 */
	private static boolean coversShown(ListView list) {
		for (int i = 0; i < list.getChildCount(); i++){
			if (!((BookItemView) list.getChildAt(i)).icon.getTag().equals(1)) return false;
		}
		return list.getChildCount() > 0;
	}

	/** The first row is scrolled to book i, scrolling stops (its cover is asked for), and the row is book j before the cover comes. */
	private static BookItemView recycledWhileItsCoverLoads(ListView list, Runnable stopScroll, String thumb, int i, int j) throws Exception {
		// The first visible row is reused as the convert view, as the list does when it recycles a
		// row.
		BookItemView row = (BookItemView) list.getChildAt(0);
		list.getAdapter().getView(i, row, list);
		stopScroll.run();
		list.getAdapter().getView(j, row, list);
		// The cover's cache file is named by the MD5 hex of the full cover URL, its host prefix
		// plus the book's thumb.
		File cover = new File(SDCard.path + "cache", DigestUtils.md5Hex("http://a.cdn123.net/img/m/" + thumb));
		waitFor(cover::exists);
		Thread.sleep(200); // book i's cover is handed over right after the loader saves it
		// Runs any handover posted to the main thread, so the caller sees the row as it stands
		// after book i's cover is delivered.
		ShadowLooper.idleMainLooper();
		return row;
	}

	@Test
	public void aLockedCollectionIsRefusedAtZeroPointsAndOpensOnceATestRaisesThem() throws Exception {
		SearchHomeActivity a = Robolectric.buildActivity(SearchHomeActivity.class).setup().get();
		clickFirstGroup(a);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您目前积分：0，本集合需要100积分才能开启", shadowOf(ask).getTitle().toString());
		ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertNull(shadowOf(a).getNextStartedActivity());
		assertEquals(0, AppSetting.getInstance(app).getG1());

		// A new screen is built so it reads the 100 points just set.
		PointsManager.getInstance(app).setPoints(100);
		a = Robolectric.buildActivity(SearchHomeActivity.class).setup().get();
		clickFirstGroup(a);
		ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("本集合需要使用100积分才能开启", shadowOf(ask).getTitle().toString());
		// At 100 points the same button opens collection 1 and spends the points, taking the
		// balance back to 0.
		ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(1, ((BookGroup) next.getSerializableExtra("key")).getId());
		assertEquals(0, PointsManager.getInstance(app).queryPoints());
		BestBookListActivity best = Robolectric.buildActivity(BestBookListActivity.class, next).setup().get();
		ListView books = best.findViewById(R.id.list);
		// The collection's screen lists its books from the extra it was given.
		assertEquals("九霄剑帝", ((BookBase) books.getAdapter().getItem(0)).getName());

		// The earlier intent was already taken by getNextStartedActivity, so a non-null result
		// here means a new start after the unlock.
		clickFirstGroup(a);
		assertNotNull(shadowOf(a).getNextStartedActivity());
	}

	/**
	 * Shows the collections list and clicks its first row, with the row built through the adapter.
	 */
	private static void clickFirstGroup(SearchHomeActivity a) {
		a.findViewById(R.id.bbjpbtn).performClick();
		ListView groups = a.findViewById(R.id.bblist);
		View row = groups.getAdapter().getView(0, null, groups);
		groups.performItemClick(row, 0, 0);
	}
}
