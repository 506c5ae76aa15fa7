/*
 * Builds small archives in the book folder and unpacks them through ZipRarUtil4Txt, whose callback
 * reports the unpacked path and an error text. A .txt entry is written under the name the caller
 * asks for, while an .epub entry keeps its own name. An archive with no book entry, and an
 * unreadable .rar, both report an empty path.
 */
package weidu.mini.util;

import static org.junit.Assert.assertEquals;
import static weidu.mini.TestSupport.waitFor;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import weidu.mini.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class ZipRarUtil4TxtTest {
	private File dir;

	@Before
	public void setUp() throws Exception {
		TestSupport.reset();
		// Archives and unpacked books share this folder, which is created on first use by the zip
		// helper.
		dir = new File(TestSupport.storage(), "weidu/book");
	}

	@Test
	public void unpacksTheBookInAZip() throws Exception {
		// The book is the .TXT entry in a sub-folder; the .nfo entry is skipped, and the text is
		// saved as 山.txt in the book folder.
		File zip = zip("down.zip", "readme.nfo", "说明", "书/第一卷.TXT", "从前有座山");
		String[] r = unpack("zip", zip, "山.txt");
		assertEquals(new File(dir, "山.txt").getPath(), r[0]);
		// An empty error means success.
		assertEquals("", r[1]);
		assertEquals("从前有座山", new String(Files.readAllBytes(new File(r[0]).toPath()), "UTF-8"));

		zip = zip("other.zip", "OEBPS/河.epub", "epub");
		// An .epub entry is written as 河.epub, not under the .txt name that was asked for.
		assertEquals(new File(dir, "河.epub").getPath(), unpack("zip", zip, "河.txt")[0]);
	}

	@Test
	public void reportsWhatItCannotUnpack() throws Exception {
		// An archive holding only an image gives an empty path and an empty error.
		String[] r = unpack("zip", zip("empty.zip", "a.jpg", "x"), "a.txt");
		assertEquals("", r[0]);
		assertEquals("", r[1]);

		File rar = new File(dir, "bad.rar");
		Files.write(rar.toPath(), "not a rar".getBytes());
		// A file that is not a real RAR archive gives an empty path.
		assertEquals("", unpack("rar", rar, "bad.txt")[0]);
	}

	/**
	 * The entries alternate: an entry name, then its UTF-8 content.
	 */
	private File zip(String name, String... entries) throws Exception {
		dir.mkdirs();
		File f = new File(dir, name);
		ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(f));
		for (int i = 0; i < entries.length; i += 2) {
			zip.putNextEntry(new ZipEntry(entries[i]));
			zip.write(entries[i + 1].getBytes("UTF-8"));
		}
		zip.close();
		return f;
	}

	private String[] unpack(String format, File archive, String txtName) throws Exception {
		// A one-slot array lets the anonymous callback hand back its result.
		final String[][] result = new String[1][];
		ZipRarUtil4Txt.unziprarAsyn(format, archive.getPath(), dir.getPath() + File.separator, txtName,
				new ZipRarUtil4Txt.UnZipRarCallback() {
					public void Finish(String name, String error) {
						result[0] = new String[] {name, error};
					}
				});
		// Unpacking runs asynchronously, so the test waits until the callback has been called.
		waitFor(() -> result[0] != null);
		return result[0];
	}
}
