/*
 * Covers the file explorer and book import. Files are written into test storage, ExplorerActivity
 * is started on the storage root, a row is clicked, and the dialog the import raises is read.
 * importFile and confirm share that activity through the current field, so confirm must follow
 * importFile. EPUB, FB2 and UMD imports are checked by the UTF-8 text file they leave under
 * weidu/book, and the UMD bytes are built by umd().
 */
package weidu.mini.explorer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;
import static weidu.mini.TestSupport.waitFor;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import weidu.mini.TestSupport;
import weidu.mini.com.R;
import weidu.mini.config.AppVers;
import weidu.mini.pojo.Book;
import weidu.mini.pojo.FileItem;
import weidu.mini.sqlite.WeiduDbHelper;

@RunWith(RobolectricTestRunner.class)
public class ExplorerActivityTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.reset();
	}

	@Test
	public void listsFoldersAndBooksAndHandsUpAResult() throws Exception {
		// The list must hold only the folder and the .TXT file, not the .jpg; the txt row is found
		// as "a.txt", so its name is shown lower-cased.
		new File(TestSupport.storage(), "Novels").mkdirs();
		write("A.TXT", "x".getBytes());
		write("b.jpg", "x".getBytes());
		ExplorerActivity a = Robolectric.buildActivity(ExplorerActivity.class).setup().get();
		ListView list = a.findViewById(R.id.list);
		assertEquals(2, list.getAdapter().getCount());
		View folder = row(list, "Novels");
		// Only folder rows show the arrow.
		assertEquals(View.VISIBLE, folder.findViewById(R.id.arrow).getVisibility());
		View txt = row(list, "a.txt");
		assertEquals(View.GONE, txt.findViewById(R.id.arrow).getVisibility());

		// Opening a folder starts another explorer for a result with that folder's path; when it
		// returns code 100 with a book, this explorer finishes with RESULT_OK.
		list.performItemClick(folder, 0, 0);
		Intent next = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(new File(TestSupport.storage(), "Novels").getPath(), next.getStringExtra("path"));
		Intent data = new Intent().putExtra("book", new Book());
		shadowOf(a).receiveResult(next, 100, data);
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertTrue(a.isFinishing());
	}

	@Test
	public void importsATxtOnceWithItsId() throws Exception {
		write("我的书.txt", "第一行\n".getBytes("UTF-8"));
		// A new txt is added under its name without extension, and the book handed back carries
		// the database id, also recorded in AppVers.addBooks.
		assertEquals("书本成功添加到您的书架！", importFile("我的书.txt"));
		Book result = confirm();
		List<Book> shelf = WeiduDbHelper.INSTANCE.GetBookList(RuntimeEnvironment.getApplication());
		assertEquals(1, shelf.size());
		assertEquals("我的书", shelf.get(0).getBookName());
		assertEquals(shelf.get(0).getId(), result.getId());
		assertEquals(shelf.get(0).getId(), AppVers.addBooks.get(0).getId());

		// Importing the same file again gives the already-on-shelf message and adds no row.
		assertEquals("书本已经在您的书架中！", importFile("我的书.txt"));
		assertEquals(1, WeiduDbHelper.INSTANCE.GetBookList(RuntimeEnvironment.getApplication()).size());
	}

	@Test
	public void importsAnEpubInSpineOrder() throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(bytes);
		// The spine lists b before a, so chapter one comes first although a is first in the
		// manifest; b's href escapes the space as %20 and must still match the entry "Text/b
		// 1.xhtml".
		entry(zip, "mimetype", "application/epub+zip");
		entry(zip, "META-INF/container.xml", "<?xml version=\"1.0\"?><container xmlns=\"urn:oasis:names:tc:opendocument:xmlns:container\">"
				+ "<rootfiles><rootfile full-path=\"OEBPS/content.opf\" media-type=\"application/oebps-package+xml\"/></rootfiles></container>");
		entry(zip, "OEBPS/content.opf", "<?xml version=\"1.0\"?><package xmlns=\"http://www.idpf.org/2007/opf\" version=\"2.0\">"
				+ "<metadata xmlns:dc=\"http://purl.org/dc/elements/1.1/\"><dc:title>春 江</dc:title></metadata>"
				+ "<manifest><item id=\"a\" href=\"a.xhtml\" media-type=\"application/xhtml+xml\"/>"
				+ "<item id=\"b\" href=\"Text/b%201.xhtml\" media-type=\"application/xhtml+xml\"/></manifest>"
				+ "<spine><itemref idref=\"b\"/><itemref idref=\"a\"/></spine></package>");
		entry(zip, "OEBPS/a.xhtml", page("<h1>第二章</h1><p>潮水 &amp; 明月</p>"));
		entry(zip, "OEBPS/Text/b 1.xhtml", page("<h1>第一章</h1><p>春江\n  花朝</p><p>秋月夜</p>"));
		zip.close();
		write("poem.epub", bytes.toByteArray());

		assertEquals("书本成功添加到您的书架！", importFile("poem.epub"));
		// Each heading and paragraph goes on its own line, whitespace inside a paragraph collapses
		// to one space, &amp; is decoded, and nothing from the head is kept.
		assertBook("春 江", "第一章\n春江 花朝\n秋月夜\n第二章\n潮水 & 明月\n");
	}

	@Test
	public void importsAnFb2InItsOwnCharset() throws Exception {
		// The declared windows-1251 encoding must be used; the title comes from title-info, not
		// src-title-info. Inline emphasis stays in its paragraph, empty-line gives a blank line,
		// and the binary block is dropped.
		String fb2 = "<?xml version=\"1.0\" encoding=\"windows-1251\"?>"
				+ "<FictionBook xmlns=\"http://www.gribuser.ru/xml/fictionbook/2.0\"><description><title-info>"
				+ "<book-title>Война и мир</book-title></title-info>"
				+ "<src-title-info><book-title>War</book-title></src-title-info></description>"
				+ "<body><section><title><p>Глава 1</p></title><p>Ну, <emphasis>князь</emphasis>.</p>"
				+ "<empty-line/><p>Конец</p></section></body><binary id=\"c\">AAAA</binary></FictionBook>";
		write("war.fb2", fb2.getBytes("windows-1251"));

		assertEquals("书本成功添加到您的书架！", importFile("war.fb2"));
		assertBook("Война и мир", "Глава 1\nНу, князь.\n\nКонец\n");
	}

	@Test
	public void importsAUmdWithSeveralChapters() throws Exception {
		write("sea.umd", umd("海上", "第一章\n海风吹", "第二章\n浪花"));

		assertEquals("书本成功添加到您的书架！", importFile("sea.umd"));
		// Chapters are joined without a separator, and the paragraph separators umd() writes come
		// back as newlines.
		assertBook("海上", "第一章\n海风吹第二章\n浪花");
	}

	@Test
	public void namesABookWithoutTitleAfterItsFile() throws Exception {
		// Without a title block the book is named after its file, minus the extension.
		write("notitle.umd", umd(null, "正文"));

		assertEquals("书本成功添加到您的书架！", importFile("notitle.umd"));
		assertBook("notitle", "正文");
	}

	@Test
	public void addsNoBookWhenAFileIsNoUmd() throws Exception {
		// Bytes that are not a umd close the loading dialog without opening another, and no book
		// is added.
		write("fake.umd", "这不是umd".getBytes("UTF-8"));
		ExplorerActivity a = Robolectric.buildActivity(ExplorerActivity.class).setup().get();
		ListView list = a.findViewById(R.id.list);
		list.performItemClick(row(list, "fake.umd"), 0, 0);
		Dialog loading = ShadowDialog.getLatestDialog();
		waitFor(() -> !loading.isShowing());
		assertEquals(loading, ShadowDialog.getLatestDialog());
		assertEquals(0, WeiduDbHelper.INSTANCE.GetBookList(RuntimeEnvironment.getApplication()).size());
	}

	/**
	 * The imported copy must lie under weidu/book in storage and hold the expected text in UTF-8.
	 */
	private void assertBook(String name, String text) throws Exception {
		Book result = confirm();
		List<Book> shelf = WeiduDbHelper.INSTANCE.GetBookList(RuntimeEnvironment.getApplication());
		assertEquals(1, shelf.size());
		assertEquals(name, shelf.get(0).getBookName());
		assertEquals(shelf.get(0).getId(), result.getId());
		assertTrue(shelf.get(0).getBookPath().startsWith(new File(TestSupport.storage(), "weidu/book").getPath()));
		assertEquals(text, new String(Files.readAllBytes(new File(shelf.get(0).getBookPath()).toPath()), "UTF-8"));
	}

	/** Starts the explorer on the storage root, clicks the file's row and waits for the ask dialog. */
	private String importFile(String name) throws Exception {
		ExplorerActivity a = Robolectric.buildActivity(ExplorerActivity.class).setup().get();
		ListView list = a.findViewById(R.id.list);
		list.performItemClick(row(list, name), 0, 0);
		waitFor(() -> {
			Dialog d = ShadowDialog.getLatestDialog();
			return d != null && d.isShowing() && d.findViewById(R.id.dialogMessage) != null;
		});
		// Kept so confirm can read this activity's result.
		current = a;
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialogMessage)).getText().toString();
	}

	private ExplorerActivity current;

	/** Presses "返回书架" and returns the book handed back to the shelf. */
	private Book confirm() {
		// The confirm button must finish the explorer with result code 100 and the book as the
		// "book" extra.
		ShadowDialog.getLatestDialog().findViewById(R.id.confirmBtn).performClick();
		assertEquals(100, shadowOf(current).getResultCode());
		assertTrue(current.isFinishing());
		return (Book) shadowOf(current).getResultIntent().getSerializableExtra("book");
	}

	/**
	 * Finds the row by item name and also checks that the row view shows that name; fails the test
	 * when no row matches.
	 */
	private View row(ListView list, String name) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (((FileItem) list.getAdapter().getItem(i)).getName().equals(name)) {
				View row = list.getAdapter().getView(i, null, list);
				assertEquals(name, ((TextView) row.findViewById(R.id.name)).getText().toString());
				return row;
			}
		}
		fail("no row " + name);
		return null;
	}

	private static void write(String name, byte[] data) throws Exception {
		FileOutputStream out = new FileOutputStream(new File(TestSupport.storage(), name));
		out.write(data);
		out.close();
	}

	private static void entry(ZipOutputStream zip, String name, String text) throws Exception {
		// putNextEntry closes the previous entry and zip.close ends the last one, so entries need
		// no explicit close.
		zip.putNextEntry(new ZipEntry(name));
		zip.write(text.getBytes("UTF-8"));
	}

	/**
	 * Wraps a body in an XHTML page whose head holds a title and a style that the import must
	 * leave out.
	 */
	private static String page(String body) {
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?><!DOCTYPE html><html xmlns=\"http://www.w3.org/1999/xhtml\">"
				+ "<head><title>不要</title><style>p{}</style></head><body>" + body + "</body></html>";
	}

	/** A text umd as UMD2Txt reads it: info blocks, chapter offsets and titles, then the text in two zlib blocks. */
	static byte[] umd(String title, String... chapters) throws Exception {
		// Only the written prefix of this 4096-byte buffer is returned.
		ByteBuffer b = ByteBuffer.allocate(4096).order(ByteOrder.LITTLE_ENDIAN);
		b.putInt(0xDE9A9B89);
		b.put((byte) '#').putShort((short) 1).put((byte) 0).put((byte) 8).put((byte) 1).putShort((short) 0);
		if (title != null) {
			byte[] t = title.getBytes("UTF-16LE");
			// The title block's length is 5 plus the title's UTF-16LE bytes; it is left out when
			// title is null.
			b.put((byte) '#').putShort((short) 2).put((byte) 0).put((byte) (5 + t.length)).put(t);
		}
		// This block and the '$' block after it share id 7 and carry one offset per chapter,
		// counted in UTF-16 bytes. For "第一章\n海风吹" then "第二章\n浪花" the offsets are 0 and 14, and the
		// '$' length 9 + 4n is 17.
		b.put((byte) '#').putShort((short) 0x83).put((byte) 0).put((byte) 9).putInt(7);
		b.put((byte) '$').putInt(7).putInt(9 + 4 * chapters.length);
		String text = "";
		for (String c : chapters) {
			b.putInt(text.length() * 2);
			text += c;
		}
		// Titles follow under id 8, each a length byte of 2 and one UTF-16 char: "1", "2" and so
		// on.
		b.put((byte) '#').putShort((short) 0x84).put((byte) 0).put((byte) 9).putInt(8);
		b.put((byte) '$').putInt(8).putInt(9 + 4 * chapters.length);
		for (int i = 0; i < chapters.length; i++) {
			b.put((byte) 2).putChar((char) ('1' + i));
		}
		// Newlines are written as U+2029 in UTF-16LE.
		byte[] all = text.replace('\n', '\u2029').getBytes("UTF-16LE");
		// Halving is rounded down to an even byte count so no UTF-16 unit is split: the 24 bytes
		// of twelve chars give 12, and "正文" gives 2 of 4.
		int half = all.length / 4 * 2;
		// Each half is deflated on its own into a '$' block whose length is 9 plus its compressed
		// size.
		for (byte[] part : new byte[][] {Arrays.copyOf(all, half), Arrays.copyOfRange(all, half, all.length)}) {
			Deflater d = new Deflater();
			d.setInput(part);
			d.finish();
			byte[] z = new byte[1024];
			int n = d.deflate(z);
			b.put((byte) '$').putInt(1).putInt(9 + n).put(z, 0, n);
		}
		// A closing block ends the data, and the array is cut to the bytes written.
		b.put((byte) '#').putShort((short) 0x0C).put((byte) 0).put((byte) 9).putInt(b.position() + 9);
		return Arrays.copyOf(b.array(), b.position());
	}
}
