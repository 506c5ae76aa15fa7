/*
 * Checks that FileDownloader resumes an interrupted transfer. A stub host records each request's
 * Range header, and a first downloader stops itself in its first progress callback. A second
 * downloader on the same URL and folder then continues from the partial file and finishes it.
 * download returns once the transfer ends or stops, so results are checked right after it.
 */
package weidu.mini.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.Servers;
import stub.ShuPengHosts;
import stub.StubServer;
import weidu.mini.TestSupport;
import weidu.mini.pojo.BookDownInfo;
import weidu.mini.pojo.WeiduError;
import weidu.mini.sqlite.WeiduDbHelper;
import weidu.mini.storage.SDCard;

@RunWith(RobolectricTestRunner.class)
public class FileDownloaderTest {
	private StubServer server;
	private Context context;

	@Before
	public void setUp() throws Exception {
		TestSupport.reset();
		context = RuntimeEnvironment.getApplication();
		server = Servers.start(context);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void aPausedDownloadResumesWhereItStoppedAndEndsAsTheFinishedFile() throws Exception {
		final List<String> ranges = new ArrayList<String>();
		// Wraps the stub API handler to log every request's Range header in order, then answers as
		// usual.
		server.host(ShuPengHosts.API, req -> {
			ranges.add(req.header("Range"));
			return ShuPengHosts.api.handle(req);
		});
		String url = "http://api.shupeng.com/file/1001.txt";
		BookDownInfo bd = new BookDownInfo();
		bd.setBookName("九霄剑帝");
		bd.setFileName("九霄剑帝");
		bd.setBookFormat("txt");
		bd.setBookURL(url);
		bd.setUpdateTime(new Date());
		WeiduDbHelper.INSTANCE.AddBookDown(context, bd);
		String dir = SDCard.path + "book";

		final FileDownloader first = new FileDownloader(context, url, dir, 1, "九霄剑帝.txt", "txt", new WeiduError());
		final int[] paused = {0};
		// Stopping in the first callback leaves a partial file with the _t suffix, whose length
		// equals the size reported and lies strictly between zero and the full size.
		first.download(size -> {
			paused[0] = size;
			first.stop();
		});
		assertTrue(paused[0] > 0 && paused[0] < first.getFileSize());
		assertEquals(paused[0], new File(dir, "九霄剑帝.txt_t").length());
		// The queried download list stays empty while the file is partial and holds one entry once
		// it is complete.
		assertEquals(0, WeiduDbHelper.INSTANCE.GetBookDownList(context, 1, 10, 0, false).size());

		FileDownloader second = new FileDownloader(context, url, dir, 1, "九霄剑帝.txt", "txt", new WeiduError());
		List<Integer> sizes = new ArrayList<Integer>();
		second.download(sizes::add);

		// The second request, the resume, asks for bytes from the paused length on, e.g.
		// "bytes=4096-" after 4096 bytes.
		assertEquals("bytes=" + paused[0] + "-", ranges.get(1));
		assertEquals(second.getFileSize(), (int) sizes.get(sizes.size() - 1));
		// On completion the _t file is gone, and the final file has the full size and starts with
		// the book's GBK-encoded title line.
		File done = new File(dir, "九霄剑帝.txt");
		assertFalse(new File(dir, "九霄剑帝.txt_t").exists());
		assertEquals(second.getFileSize(), done.length());
		assertTrue(new String(Files.readAllBytes(done.toPath()), Charset.forName("GBK")).startsWith("九霄剑帝\r\n作者：墨云生"));
		assertEquals(1, WeiduDbHelper.INSTANCE.GetBookDownList(context, 1, 10, 0, false).size());
	}
}
