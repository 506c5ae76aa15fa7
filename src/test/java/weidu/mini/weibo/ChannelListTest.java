/*
 * Tests the picture and text channel lists against a local server, signed in as each channel's
 * account. Static helpers build the channel account from the session, post statuses, start a list
 * screen with the account in its "book" extra, click list rows by position, pick items from the
 * title's five-item menu, and set the network state. The list screens keep their loaded statuses
 * in the static items field, which tests set to null so they can see a fresh load. The tests cover
 * paging through the footer row, opening an item, refreshing, offline download, browsing and
 * deletion, keeping the first page on pause and reading it back when the server is down, and the
 * failure message.
 */
package weidu.mini.weibo;

import static weidu.mini.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.ListView;
import android.widget.TextView;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.Base64;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import stub.Servers;
import stub.StubServer;
import weidu.mini.TestSupport;
import weidu.mini.com.R;
import weidu.mini.config.SettingsManager;
import weidu.mini.model.Account;
import weidu.mini.model.Status;
import weidu.mini.oauth.ApiRequest;
import weidu.mini.storage.PageStorage;

@RunWith(RobolectricTestRunner.class)
public class ChannelListTest {

	/**
	 * Account ids of the two channels; the picture channel's id also keys its offline pages and
	 * its cache setting.
	 */
	static final long MEITU = 1000001, XIAOHUA = 1000006;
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

	/** The channel as the square hands it over ("book"), signed in as its own account. */
	static Account channel(String name, long owner) throws Exception {
		// Signs in as the channel, then copies the session's token, secret and user id into the
		// account, with the given id as both id and owner id.
		WebViewActivityTest.signIn(name);
		ApiRequest request = WeiboService.getSession();
		Account book = new Account();
		book.setId(owner);
		book.setName(name);
		book.setToken(request.getToken());
		book.setTokenSecret(request.getTokenSecret());
		book.setUid(request.getUserId() + "");
		book.setOwnerId(owner + "");
		return book;
	}

	static void postPicture(String text) throws Exception {
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		// A blank 64x48 JPEG, sent base64-encoded as the pic field of the upload endpoint.
		ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
		WeiboService.getInstance().getStatusService().post("statuses/upload.json", "status", text, "pic",
				Base64.getEncoder().encodeToString(jpeg.toByteArray()));
	}

	static <T extends Activity> T start(Class<T> c, Account book){
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), c);
		intent.putExtra("book", book);
		return Robolectric.buildActivity(c, intent).setup().get();
	}


	static void click(ListView list, int position){
		// Selecting the position first brings the row on screen, and idling lays it out, so it can
		// be found among the children at its offset from the first visible position.
		list.setSelection(position);
		ShadowLooper.idleMainLooper();
		list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, position);
	}

	//the title's option menu: pick one of its five items
	static void menu(Activity activity, int item){
		activity.findViewById(R.id.label).performClick();
		ListView menu = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.mlist);
		assertEquals(5, menu.getCount());
		click(menu, item);
	}

	//network type ConnectivityManager.TYPE_WIFI / TYPE_MOBILE, or -1 for none
	static void setNetwork(int type){
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes the device appear offline.
		shadowOf(cm).setActiveNetworkInfo(type < 0 ? null
				: ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
	}

	@Test
	public void pictureChannelPagesAndOpensAPicture() throws Exception {
		Account book = channel("微美图", MEITU);
		// 17 picture posts and one text-only post are added on top of what the server already
		// holds.
		for (int i = 0; i < 17; i++) postPicture("图" + i);
		WeiboService.getInstance().getStatusService().post("statuses/update.json", "status", "今天只有字");
		PicListActivity list = start(PicListActivity.class, book);
		waitFor(() -> list.adapter != null);
		ListView view = list.listView;
		// A full first page: the header row, 20 statuses and the footer row.
		assertEquals(1 + 20 + 1, view.getCount());
		// The newest post comes first, right after the header.
		assertEquals("图16", ((TextView) view.getChildAt(1 - view.getFirstVisiblePosition()).findViewById(R.id.text)).getText().toString());
		assertEquals("海边日落", ((Status) PicListActivity.items.get(19)).getText());

		// Position 21 is the footer, and clicking it loads page 2, which holds one status.
		click(view, 21);
		waitFor(() -> PicListActivity.items.size() == 1);
		assertEquals(2, list.page);
		assertEquals("山间清晨", ((Status) PicListActivity.items.get(0)).getText());

		click(view, 1);
		Intent open = shadowOf(list).getNextStartedActivity();
		assertEquals(PicViewActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("山间清晨", ((Status) open.getSerializableExtra("key")).getText());
		// Row 1 is the first status, index 0; it opens the picture screen with the status in "key"
		// and "cache" set to true.
		assertTrue(open.getBooleanExtra("cache", false));
		assertEquals(0, PicListActivity.currentIndex);
	}

	@Test
	public void titleMenuSetsCacheAndDownloadsBrowsesAndDeletesOfflinePages() throws Exception {
		PicListActivity list = start(PicListActivity.class, channel("微美图", MEITU));
		waitFor(() -> list.adapter != null);
		PageStorage storage = new PageStorage(list);

		// Menu item 3 downloads the offline pages; one page of 4 statuses is stored under
		// "page_d_1" for this channel.
		menu(list, 3);
		waitFor(() -> !list.downloading);
		assertEquals("离线内容下载完成，共1页", ShadowToast.getTextOfLatestToast());
		assertEquals(4, ((weidu.mini.model.AtCache) storage.read(MEITU + "", "page_d_1")).items.size());

		setNetwork(-1);
		// Offline, with items cleared, browsing offline (item 2) must refill the list from
		// storage.
		PicListActivity.items = null;
		menu(list, 2);
		assertTrue(list.offlineMode);
		assertEquals(4, PicListActivity.items.size());

		// Item 4 deletes the stored page, after which browsing offline finds nothing.
		menu(list, 4);
		assertEquals("离线内容已删除", ShadowToast.getTextOfLatestToast());
		assertNull(storage.read(MEITU + "", "page_d_1"));
		menu(list, 2);
		assertEquals("没有离线内容可以浏览", ShadowToast.getTextOfLatestToast());

		// Item 0 stores "false" as the channel's cache setting, and the menu's first entry then
		// reads 设置缓存.
		menu(list, 0);
		assertEquals("false", SettingsManager.getInstance(list).get(MEITU + ""));
		list.findViewById(R.id.label).performClick();
		ListView menu = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.mlist);
		assertEquals("设置缓存", ((weidu.mini.model.Category) menu.getItemAtPosition(0)).getName());
	}

	@Test
	public void firstPageIsKeptOnPauseAndShownAfterTwoFailedLoads() throws Exception {
		Account book = channel("微美图", MEITU);
		ActivityController<PicListActivity> first = Robolectric.buildActivity(PicListActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), PicListActivity.class).putExtra("book", book)).setup();
		waitFor(() -> first.get().adapter != null);
		// Pausing stores the first page under "page_1".
		first.pause();
		assertNotNull(new PageStorage(first.get()).read(MEITU + "", "page_1"));

		// With the server stopped and items cleared, the new screen can only show the page saved
		// on pause, and its loading layout is hidden.
		server.stop();
		PicListActivity.items = null;
		PicListActivity list = start(PicListActivity.class, book);
		waitFor(() -> PicListActivity.items != null);
		assertEquals(4, PicListActivity.items.size());
		assertFalse(list.loadingLayout.isShown());
	}

	@Test
	public void textChannelRefreshesPagesAndOpensAJoke() throws Exception {
		Account book = channel("微笑话", XIAOHUA);
		TxtListActivity list = start(TxtListActivity.class, book);
		waitFor(() -> list.adapter != null);
		// The header row, 3 jokes and the footer row.
		assertEquals(1 + 3 + 1, list.listView.getCount());

		WeiboService.getInstance().getStatusService().post("statuses/update.json", "status", "新笑话");
		// The write button reloads the list, so the post just made appears first.
		list.findViewById(R.id.writebtn).performClick();
		waitFor(() -> TxtListActivity.items.size() == 4);
		assertEquals("新笑话", ((Status) TxtListActivity.items.get(0)).getText());

		// Position 5 is now the footer, after the header and 4 jokes; there is no further page, so
		// a toast says so and page stays 1.
		click(list.listView, 5);
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("已经是最后一页了！", ShadowToast.getTextOfLatestToast());
		assertEquals(1, list.page);

		// Row 2 is items index 1; it opens with type "txt" and that status in "key".
		click(list.listView, 2);
		Intent open = shadowOf(list).getNextStartedActivity();
		assertEquals("txt", open.getStringExtra("type"));
		assertEquals(((Status) TxtListActivity.items.get(1)).getId(), ((Status) open.getSerializableExtra("key")).getId());
	}

	@Test
	public void failedLoadShowsItsMessage() throws Exception {
		Account book = channel("微笑话", XIAOHUA);
		// An invalid token makes the load fail: the screen shows the failure toast and never sets
		// an adapter.
		book.setToken("expired");
		TxtListActivity list = start(TxtListActivity.class, book);
		waitFor(() -> "加载失败，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(list.adapter);
	}
}
