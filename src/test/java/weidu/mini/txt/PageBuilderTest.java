/*
 * Opens text files through PageBuilder at a fixed 320x470 page, using the saved page parameters.
 * The first test pages through a long book forward while recording each page's start offset and
 * text. It then checks that the pages rebuild the whole text with no gap or overlap, and that
 * paging backward lands on the same offsets. The second test checks charset detection for GBK,
 * UTF-8 and UTF-16LE with a byte-order mark, and checks that a forced charset can be undone by an
 * empty name.
 */
package weidu.mini.txt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import weidu.mini.TestSupport;
import weidu.mini.config.AppSetting;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PageBuilderTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.reset();
	}

	/**
	 * Writes the bytes to t.txt in test storage; the page size and parameters must be set before
	 * openbook for the pages to be laid out.
	 */
	private PageBuilder open(byte[] data) throws Exception {
		File f = new File(TestSupport.storage(), "t.txt");
		FileOutputStream o = new FileOutputStream(f);
		o.write(data);
		o.close();
		PageBuilder pb = new PageBuilder(RuntimeEnvironment.getApplication(), 320, 470);
		pb.setParameter(AppSetting.getInstance(RuntimeEnvironment.getApplication()).getPageParameter());
		pb.openbook(f.getAbsolutePath());
		return pb;
	}

	@Test
	public void pagesCoverTheBookOnceForwardAndBack() throws Exception {
		// 一行比页宽长得多, 要折成跨页的许多行
		StringBuilder sb = new StringBuilder("开头\n");
		// The 60 pieces join into one line far wider than the page, so it has to wrap across
		// several pages.
		for (int i = 0; i < 60; i++) {
			sb.append("很长的一行文字" + i + "，");
		}
		sb.append("\n\n结尾\n");
		PageBuilder pb = open(sb.toString().getBytes("UTF-8"));
		List<Integer> begins = new ArrayList<Integer>();
		StringBuilder all = new StringBuilder();
		// Records each page's begin offset and text until islastPage is true.
		while (true) {
			begins.add(pb.getBeginPos());
			all.append(pb.readSentence());
			if (pb.islastPage()) {
				break;
			}
			pb.nextPage();
		}
		assertTrue(begins.size() > 2);
		// The pages joined together equal the source exactly, so no character is skipped or
		// repeated at a page break.
		assertEquals(sb.toString(), all.toString());
		assertTrue(pb.readSentence().endsWith("结尾\n"));
		// nextPage on the last page keeps the same begin offset.
		pb.nextPage();
		assertEquals((int) begins.get(begins.size() - 1), pb.getBeginPos());
		// Going back page by page must hit each recorded begin offset in reverse.
		for (int i = begins.size() - 2; i >= 0; i--) {
			pb.prePage();
			assertEquals((int) begins.get(i), pb.getBeginPos());
		}
		assertTrue(pb.isfirstPage());
		// At the first page, the percentage is formatted with two decimals.
		assertEquals("0.00", pb.getPercent());
	}

	@Test
	public void charsetIsDetectedAndCanBeChanged() throws Exception {
		String text = "第一章 天下大势\n分久必合，合久必分。\n";
		PageBuilder gbk = open(text.getBytes("GBK"));
		assertEquals(text, gbk.readSentence());
		// Forcing UTF8 on GBK bytes is accepted, but the decoded text no longer contains the
		// original words; setFitPos(0) re-reads from the start.
		assertTrue(gbk.setCharset("UTF8"));
		gbk.setFitPos(0);
		assertFalse(gbk.readSentence().contains("天下"));
		// An empty charset name goes back to detection, which finds GBK again.
		assertTrue(gbk.setCharset(""));
		gbk.setFitPos(0);
		assertEquals(text, gbk.readSentence());

		assertEquals(text, open(text.getBytes("UTF-8")).readSentence());
		byte[] le = text.getBytes("UTF-16LE");
		// The bytes FF FE lead the file as a UTF-16LE byte-order mark.
		byte[] bom = new byte[le.length + 2];
		bom[0] = (byte) 0xFF;
		bom[1] = (byte) 0xFE;
		System.arraycopy(le, 0, bom, 2, le.length);
		PageBuilder utf16 = open(bom);
		assertEquals(text, utf16.readSentence());
		// getFirstLine returns the first line without its newline.
		assertEquals("第一章 天下大势", utf16.getFirstLine());
	}
}
