/*
 * Loads one image through AsyncImageLoader from a local HTTP host in three ways: first from the
 * network, then from memory, then from the SD card cache. It uses a request counter to prove that
 * only the first load used the network. The callback records its arguments, plus whether it ran on
 * the main looper, into a shared list that the test polls. A last step checks that ImageLoader
 * still calls back, with a null image and the original view, when the host answers 404.
 */
package weidu.mini.http;

import static org.junit.Assert.*;
import static weidu.mini.TestSupport.waitFor;

import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.ImageView;

import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.Servers;
import stub.StubServer;
import weidu.mini.TestSupport;
import weidu.mini.image.ImageLoader;
import weidu.mini.storage.SDCard;

@RunWith(RobolectricTestRunner.class)
public class AsyncImageLoaderTest {
	private static final String URL = "http://a.cdn123.net/img/m/1.png";
	private StubServer server;
	/**
	 * Counts every request the host receives, whatever the path, so the test can assert exactly
	 * one fetch.
	 */
	private final AtomicInteger hits = new AtomicInteger();
	/**
	 * Each entry holds the callback's three arguments, and for the first loader a fourth flag
	 * telling whether the callback ran on the main thread.
	 */
	private final List<Object[]> answers = new ArrayList<Object[]>();

	@Before
	public void setUp() throws Exception {
		TestSupport.reset();
		server = Servers.start(RuntimeEnvironment.getApplication());
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// The served body is a real 4x4 PNG, so decoding on the client side succeeds.
		Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		final byte[] body = png.toByteArray();
		server.host("a.cdn123.net", req -> {
			hits.incrementAndGet();
			// Any other path gets a 404, which the final step of the test relies on for the
			// missing image.
			return req.path.equals("/img/m/1.png") ? new StubServer.Reply(200, "image/png", body) : StubServer.Reply.notFound();
		});
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Waits until at least n answers have arrived, then requires exactly n, so an extra or
	 * duplicate callback fails the test.
	 */
	private void waitForAnswers(int n) throws Exception {
		waitFor(() -> answers.size() >= n);
		assertEquals(n, answers.size());
	}

	@Test
	public void loadsFromNetworkThenFromCacheAndAnswersOnTheUiThread() throws Exception {
		AsyncImageLoader loader = new AsyncImageLoader(RuntimeEnvironment.getApplication());
		ImageView view = new ImageView(RuntimeEnvironment.getApplication());
		AsyncImageLoader.ImageCallback cb = (d, v, u) -> answers.add(new Object[] { d, v, u, Looper.myLooper() == Looper.getMainLooper() });

		// Nothing is cached yet, so the call returns null and the image comes later through the
		// callback.
		assertNull(loader.loadDrawable(URL, -1, view, true, cb));
		waitForAnswers(1);
		assertNotNull(answers.get(0)[0]);
		assertSame(view, answers.get(0)[1]);
		assertEquals(true, answers.get(0)[3]);
		// The cache file sits under SDCard.path + "cache", with the name that cacheName derives
		// from the URL.
		assertTrue(new File(SDCard.path + "cache", AsyncImageLoader.cacheName(URL)).exists());

		// 再取：内存里有，直接返回，不再请求
		assertNotNull(loader.loadDrawable(URL, -1, view, true, cb));
		// 新进程(内存缓存清空)时从 SD 卡缓存读
		TestSupport.reset();
		assertNotNull(new AsyncImageLoader(RuntimeEnvironment.getApplication()).loadFromCache(URL));
		// The network, memory and disk loads together made only one request.
		assertEquals(1, hits.get());

		// 取不到时回调 null；ImageLoader 把它的视图带回
		new ImageLoader(RuntimeEnvironment.getApplication()).loadDrawable("http://a.cdn123.net/img/m/2.png", view, true,
				(d, v, u) -> answers.add(new Object[] { d, v, u }));
		waitForAnswers(2);
		assertNull(answers.get(1)[0]);
		assertSame(view, answers.get(1)[1]);
	}
}
