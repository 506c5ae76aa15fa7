/*
 * Extracts one book from a zip or rar on a background thread and reports back on the caller's
 * thread. unziprarAsyn picks the reader. The reader scans every entry, keeps the first one whose
 * name ends in a book extension, and save copies it into outDir. The path and error travel through
 * a Handler message to the callback.
 */
package weidu.mini.util;

import android.os.Handler;
import android.os.Message;

import com.github.junrar.Archive;
import com.github.junrar.rarfile.FileHeader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Unpacks the book inside a downloaded zip or rar, the first txt, epub, fb2 or umd in it, into
 * outDir: a txt is named txtName, the others keep their own name. Finish gets the book's path
 * ("" when none) and the error ("" when none), on the calling thread.
 */
public class ZipRarUtil4Txt {

	/**
	 * Called once per request; name is the saved path or "", error is the exception message or "".
	 */
	public interface UnZipRarCallback {
		void Finish(String name, String error);
	}

	public static void unzipAsyn(String zipFile, String outDir, String txtName, UnZipRarCallback callback) {
		unziprarAsyn("zip", zipFile, outDir, txtName, callback);
	}

	public static void unziprarAsyn(final String format, final String file, final String outDir,
			final String txtName, final UnZipRarCallback callback) {
		// A Handler made with no Looper argument binds to the calling thread's Looper, so this
		// method must be called from a thread that has one, such as the UI thread.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				String[] r = (String[]) msg.obj;
				callback.Finish(r[0], r[1]);
			}
		};
		new Thread() {
			@Override
			public void run() {
				String[] r = {"", ""};
				try {
					// Any format other than "rar" is opened as a zip.
					r[0] = format.equals("rar") ? unrar(file, outDir, txtName) : unzip(file, outDir, txtName);
				} catch (Throwable e) {
					e.printStackTrace();
					// Catches Throwable, so errors end up in the callback too. An exception with
					// no message yields the text "null", not "".
					r[1] = String.valueOf(e.getMessage());
				}
				// The array goes out as msg.obj and is unpacked in handleMessage on the Handler's
				// thread.
				handler.sendMessage(handler.obtainMessage(0, r));
			}
		}.start();
	}

	private static String unzip(String zipFile, String outDir, String txtName) throws Exception {
		// Names without the utf-8 flag are taken as GBK.
		ZipFile zip = new ZipFile(new File(zipFile), Charset.forName("GBK"));
		try {
			ZipEntry book = null;
			// The loop runs through all entries, but the null check keeps the first match in
			// archive order; later books are ignored.
			for (Enumeration<? extends ZipEntry> e = zip.entries(); e.hasMoreElements();) {
				ZipEntry entry = e.nextElement();
				if (book == null && !entry.isDirectory() && isBook(entry.getName())) {
					book = entry;
				}
			}
			// The entry is copied to disk before the finally block closes the archive, so its
			// stream is read while the zip is still open.
			return book == null ? "" : save(zip.getInputStream(book), outDir, book.getName(), txtName);
		} finally {
			zip.close();
		}
	}

	private static String unrar(String rarFile, String outDir, String txtName) throws Exception {
		Archive rar = new Archive(new File(rarFile));
		try {
			FileHeader book = null;
			for (FileHeader h : rar.getFileHeaders()) {
				if (book == null && !h.isDirectory() && isBook(h.getFileName())) {
					book = h;
				}
			}
			return book == null ? "" : save(rar.getInputStream(book), outDir, book.getFileName(), txtName);
		} finally {
			rar.close();
		}
	}

	/**
	 * Case-insensitive, so "BOOK.TXT" matches too.
	 */
	private static boolean isBook(String name) {
		String n = name.toLowerCase();
		return n.endsWith(".txt") || n.endsWith(".epub") || n.endsWith(".fb2") || n.endsWith(".umd");
	}

	private static String save(InputStream in, String outDir, String entryName, String txtName) throws Exception {
		// Keeps only the part after the last '/' or '\', whichever comes later. Example:
		// "doc\a/小说.TXT" gives "小说.TXT", which is then renamed to txtName.
		String name = entryName.substring(Math.max(entryName.lastIndexOf('/'), entryName.lastIndexOf('\\')) + 1);
		if (name.toLowerCase().endsWith(".txt")) {
			name = txtName;
		}
		File out = new File(outDir, name);
		out.getParentFile().mkdirs();
		OutputStream os = new FileOutputStream(out);
		try {
			byte[] buf = new byte[8192];
			int n;
			// Copies until read returns -1 at end of stream.
			while ((n = in.read(buf)) > 0) {
				os.write(buf, 0, n);
			}
		} finally {
			// The output and the entry stream are closed even when the copy fails.
			os.close();
			in.close();
		}
		return out.getPath();
	}
}
