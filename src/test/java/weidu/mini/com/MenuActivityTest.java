/*
 * Robolectric tests for the settings menu. Each test starts from a freshly reset app, a built
 * MenuActivity and the stub server. They cover the update check (a newer version offered and
 * downloaded, an equal version refused, and a failing primary host). They also cover the proxy
 * panel's validation and its persistence as seen by HttpClient, clearing the bookshelf database
 * and clearing the image cache.
 */
package weidu.mini.com;

import static weidu.mini.TestSupport.waitFor;
import static org.junit.Assert.*;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import stub.BaseHosts;
import stub.Servers;
import stub.StubServer;
import weidu.mini.TestSupport;
import weidu.mini.client.Configuration;
import weidu.mini.config.AppSetting;
import weidu.mini.config.AppVers;
import weidu.mini.helper.AndroidHelper;
import weidu.mini.http.HttpClient;
import weidu.mini.pojo.Book;
import weidu.mini.sqlite.WeiduDbHelper;
import weidu.mini.storage.SDCard;

@RunWith(RobolectricTestRunner.class)
public class MenuActivityTest {
	private StubServer server;
	private MenuActivity menu;

	@Before
	public void setUp() throws Exception {
		TestSupport.reset();
		menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
		server = Servers.start(menu);
	}

	@After
	public void tearDown(){
		server.stop();
	}


	private void click(int id){
		menu.findViewById(id).performClick();
	}

	@Test
	public void updateOfferedWhenNewerAndDownloaded() throws Exception {
		click(R.id.updateLayout);
		// The check answers in the background; waitFor idles the main looper until the question
		// dialog is posted.
		waitFor(() -> ShadowDialog.getLatestDialog() != null);
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals("软件更新", ((TextView) ask.findViewById(R.id.dialogTitle)).getText().toString());
		assertTrue(((TextView) ask.findViewById(R.id.txt)).getText().toString().contains("修正若干问题"));
		ask.findViewById(R.id.confirmBtn).performClick();
		// Confirming makes the download progress dialog the latest one.
		Dialog down = ShadowDialog.getLatestDialog();
		waitFor(() -> "100%".equals(((TextView) down.findViewById(R.id.downText)).getText().toString()));
		assertEquals(100, ((ProgressBar) down.findViewById(R.id.downBar)).getProgress());
		// A finished download shows no toast.
		assertNull(ShadowToast.getLatestToast());
	}

	@Test
	public void noUpdateWhenVersionEqual() throws Exception {
		// Setting the stub's offered version to the installed one makes the check report no update
		// and open no dialog.
		BaseHosts.update.version = AndroidHelper.getCurrentVersion(menu);
		click(R.id.updateLayout);
		waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals("您使用的已经是最新版本!", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void updateFallsBackToBackupHost() throws Exception {
		// With primary.example answering null, the download must still reach 100%, so the flow has
		// to reach the other host.
		server.host("primary.example", req -> null);
		click(R.id.updateLayout);
		waitFor(() -> ShadowDialog.getLatestDialog() != null);
		ShadowDialog.getLatestDialog().findViewById(R.id.confirmBtn).performClick();
		Dialog down = ShadowDialog.getLatestDialog();
		waitFor(() -> "100%".equals(((TextView) down.findViewById(R.id.downText)).getText().toString()));
	}

	@Test
	public void proxySavedAndUsedByHttpClient() throws Exception {
		// Configuration's proxy properties are blanked so that the proxy saved through the panel
		// is the one in effect.
		Configuration.changeProperty("", "", "", "");
		click(R.id.proxyLayout);
		((EditText) menu.findViewById(R.id.ip)).setText("127.0.0.1");
		((EditText) menu.findViewById(R.id.port)).setText("" + server.getPort());
		menu.findViewById(R.id.proxycheck).performClick();
		click(R.id.savebtn);
		assertEquals("保存成功！", ShadowToast.getTextOfLatestToast());
		String url = "http://www.feedback-service.example/api/GetFeedback.ashx?imsi=";
		assertTrue(new HttpClient().get(url).asString().startsWith("["));
		// 重新启动后，保存的代理仍然生效
		Configuration.changeProperty("", "", "", "");
		// Building a new AppSetting must itself put the saved proxy back into Configuration for
		// the second request to pass.
		new AppSetting(menu);
		assertTrue(new HttpClient().get(url).asString().startsWith("["));
	}

	@Test
	public void proxyPanelChecks() throws Exception {
		// After clearing and saving, the proxy is off, and the checkbox cannot turn it on without
		// an address.
		click(R.id.clearbtn);
		click(R.id.savebtn);
		assertFalse(new AppSetting(menu).getProxyParameter().isUse());
		menu.findViewById(R.id.proxycheck).performClick();
		assertEquals("请先设置代理器地址，才能启用代理！", ShadowToast.getTextOfLatestToast());
		assertFalse(new AppSetting(menu).getProxyParameter().isUse());
		((EditText) menu.findViewById(R.id.ip)).setText("10.0.0.1");
		click(R.id.savebtn);
		// The port is checked before the credentials; once a user name is given, an empty password
		// is refused as well.
		assertEquals("端口不能为空！", ShadowToast.getTextOfLatestToast());
		((EditText) menu.findViewById(R.id.port)).setText("8080");
		((EditText) menu.findViewById(R.id.user)).setText("u");
		click(R.id.savebtn);
		assertEquals("密码不能为空！", ShadowToast.getTextOfLatestToast());
		// None of the refused saves stored the address, so ip is still empty.
		assertEquals("", new AppSetting(menu).getProxyParameter().getIp());
	}

	@Test
	public void clearShelf() throws Exception {
		Book b = new Book();
		b.setBookName("三国演义");
		b.setBookType("txt");
		b.setBookPath("/sdcard/三国演义.txt");
		// One book is added directly through the database helper so that the clear has something
		// to remove.
		WeiduDbHelper.INSTANCE.AddBook(menu, b);
		assertEquals(1, WeiduDbHelper.INSTANCE.GetBookList(menu).size());
		click(R.id.clearLayout);
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals("确定清空微读中所有书籍？", ((TextView) ask.findViewById(R.id.dialogMessage)).getText().toString());
		ask.findViewById(R.id.confirmBtn).performClick();
		assertEquals(0, WeiduDbHelper.INSTANCE.GetBookList(menu).size());
		// Clearing also records a delete set in AppVers.delBooks and closes the menu.
		assertNotNull(AppVers.delBooks);
		assertTrue(menu.isFinishing());
	}

	@Test
	public void clearCache() throws Exception {
		File cache = new File(SDCard.path + "cache");
		cache.mkdirs();
		// 4001 empty files are enough for the menu to warn about too many cached images.
		for (int i = 0; i < 4001; i++) new File(cache, "c" + i).createNewFile();
		// Rebuilt so that the menu's start sees the new files.
		menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
		TextView cleartxt = (TextView) menu.findViewById(R.id.cleartxt);
		assertEquals("您缓存的图片过多，建议马上清除", cleartxt.getText().toString());
		click(R.id.delLayout);
		waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals("清除成功！", ShadowToast.getTextOfLatestToast());
		// After deletion the label returns to its plain text, and the cache folder stays but is
		// empty.
		assertEquals("本机中缓存的图片", cleartxt.getText().toString());
		assertEquals(0, cache.list().length);
	}
}
