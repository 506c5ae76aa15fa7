/*
 * Covers the zoomable picture viewer, the viewer that shows the picture inside a web page, and the
 * in-app browser, against a local server. setUp signs in and takes the image URL of the first
 * status on page 2 of the picture channel. It also derives the file a save should write: the URL's
 * last path segment under SDCard.path. Both viewers get that URL through the "url" extra from
 * open.
 */
package weidu.mini.weibo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static weidu.mini.weibo.ChannelListTest.MEITU;
import static weidu.mini.TestSupport.waitFor;

import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.io.File;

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
import weidu.mini.com.R;
import weidu.mini.http.HttpClient;
import weidu.mini.storage.SDCard;

/** The picture viewers (zoom and save, and in a web page) and the in-app browser. */
@RunWith(RobolectricTestRunner.class)
public class ImageViewActivityTest {

	private StubServer server;
	private String url;
	/**
	 * For a URL ending in /large/x.jpg, this is x.jpg under SDCard.path.
	 */
	private File saved;

	@Before
	public void setUp() throws Exception {
		TestSupport.reset();
		server = Servers.start(RuntimeEnvironment.getApplication());
		WebViewActivityTest.signIn("读书人");
		url = WeiboService.getInstance().fetchStatusPage(MEITU + "", 2, new PageParams()).get(0).getImageUrl();
		saved = new File(SDCard.path, url.substring(url.lastIndexOf('/') + 1));
	}

	@After
	public void tearDown(){
		server.stop();
	}

	/**
	 * Builds the activity with an explicit component and the picture URL under "url", then runs it
	 * through setup.
	 */
	private <T extends android.app.Activity> T open(Class<T> c, String url){
		return Robolectric.buildActivity(c, new Intent(RuntimeEnvironment.getApplication(), c).putExtra("url", url)).setup().get();
	}

	@Test
	public void zoomsInAndOutAndSaves() throws Exception {
		ImageViewActivity view = open(ImageViewActivity.class, url);
		// zoomState is set only once the bitmap has been decoded, so the width check after this
		// has a bitmap to read.
		waitFor(() -> view.zoomState != null);
		assertEquals(480, view.bitmap.getWidth());
		ViewGroup zoom = (ViewGroup) view.findViewById(R.id.zoomCtrl);
		// Child 1 zooms in and child 0 zooms out by the same factor: 1.25 after one in, then 1.25
		// / 1.25 / 1.25 = 0.8 after two outs.
		zoom.getChildAt(1).performClick();
		assertEquals(1.25f, view.zoomState.getZoom(), 0.001f);
		zoom.getChildAt(0).performClick();
		zoom.getChildAt(0).performClick();
		assertEquals(0.8f, view.zoomState.getZoom(), 0.001f);

		view.findViewById(R.id.downBtn).performClick();
		// The toast names the full path of the written file, so it must match the file derived in
		// setUp.
		waitFor(() -> view.saved);
		assertEquals("图片已保存到" + saved, ShadowToast.getTextOfLatestToast());
		assertTrue(saved.length() > 0);
	}

	@Test
	public void missingPictureShowsItsMessage() throws Exception {
		// Inserting a 9 after /large/ names a picture the server does not serve, so loading fails
		// and zoomState stays null.
		ImageViewActivity view = open(ImageViewActivity.class, url.replace("/large/", "/large/9"));
		waitFor(() -> "图片加载失败".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(view.zoomState);
	}

	@Test
	public void webPageShowsThePictureAndSavesIt() throws Exception {
		ImageWebViewActivity view = open(ImageWebViewActivity.class, url);
		// The page is loaded with loadDataWithBaseURL, and its data must hold a 300-wide img tag
		// with the picture URL.
		String page = shadowOf((WebView) view.findViewById(R.id.web)).getLastLoadDataWithBaseURL().data;
		assertTrue(page, page.contains("<img width='300' src='" + url + "'/>"));
		view.findViewById(R.id.downBtn).performClick();
		waitFor(() -> view.saved);
		assertEquals("图片已保存到" + saved, ShadowToast.getTextOfLatestToast());
		// The saved length equals the byte count fetched straight from the URL, so the whole
		// picture was written.
		assertEquals(new HttpClient().get(url).asStream().readAllBytes().length, saved.length());
	}

	@Test
	public void browserOpensAWeiduLinkAndGoesBack() throws Exception {
		// The weidu-scheme link must resolve to WebBrowserActivity by its intent filter, and the
		// id query becomes an http URL.
		Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("weidu://WebBrowserActivity/?id=www.example.com/a"));
		link.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		assertEquals(WebBrowserActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
				.resolveActivity(link, 0).activityInfo.name);
		WebBrowserActivity browser = Robolectric.buildActivity(WebBrowserActivity.class, link).setup().get();
		assertEquals("http://www.example.com/a", shadowOf(browser.webView).getLastLoadedUrl());
		// A link followed inside the page is loaded in the same WebView.
		shadowOf(browser.webView).getWebViewClient().shouldOverrideUrlLoading(browser.webView, "http://www.example.com/b");
		assertEquals("http://www.example.com/b", shadowOf(browser.webView).getLastLoadedUrl());
		// Back steps through the WebView's history while it can go back; once it cannot, back
		// finishes the browser.
		shadowOf(browser.webView).setCanGoBack(true);
		browser.findViewById(R.id.backbtn).performClick();
		assertEquals(1, shadowOf(browser.webView).getGoBackInvocations());
		shadowOf(browser.webView).setCanGoBack(false);
		browser.findViewById(R.id.backbtn).performClick();
		assertTrue(browser.isFinishing());
	}
}
