/*
 * Streams the fb2 xml with a pull parser, tracking whether it is inside title-info or a body, and
 * writes body text to the txt file through TxtUtil in chunks. Text events inside a body pile up in
 * a line buffer until an end tag from LINES closes it.
 */
package weidu.mini.fb2;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.Arrays;
import java.util.List;

import weidu.mini.util.TxtUtil;

/**
 * Converts an fb2 book to txt: the title from title-info/book-title, the text of the bodies one
 * paragraph a line. The file's encoding comes from its xml prolog.
 */
public class FB22Txt {
	/**
	 * End tags that finish an output line; text of other elements in a body, such as inline
	 * emphasis, stays in the current line.
	 */
	private static final List<String> LINES = Arrays.asList("p", "v", "subtitle", "text-author", "empty-line");
	TxtUtil txtUtil = new TxtUtil();

	public FB2Book toTxt(String fb2File, String txtPath) throws Exception {
		FB2Book book = new FB2Book();
		InputStream in = new FileInputStream(fb2File);
		RandomAccessFile file = null;
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
			parser.setInput(in, null);
			txtUtil.createTxt(txtPath);
			file = txtUtil.getWriteFile(txtPath);

			boolean titleInfo = false;
			boolean body = false;
			StringBuilder line = new StringBuilder();
			StringBuilder text = new StringBuilder();
			int event;
			while ((event = parser.next()) != XmlPullParser.END_DOCUMENT) {
				if (event == XmlPullParser.START_TAG) {
					String name = parser.getName();
					if (name.equals("title-info")) {
						titleInfo = true;
					} else if (titleInfo && name.equals("book-title")) {
						// book-title counts only inside title-info; nextText consumes the
						// element's text.
						book.setTitle(parser.nextText().trim());
					} else if (name.equals("body")) {
						body = true;
					}
				} else if (event == XmlPullParser.END_TAG) {
					String name = parser.getName();
					if (name.equals("title-info")) {
						titleInfo = false;
					} else if (name.equals("body")) {
						body = false;
					} else if (body && LINES.contains(name)) {
						// Runs of whitespace, newlines included, shrink to one space and the ends
						// are trimmed, so an empty-line element writes a blank line.
						text.append(line.toString().replaceAll("\\s+", " ").trim()).append("\n");
						line.setLength(0);
						// Flushes once the buffer passes 8192 chars, so a large book is never held
						// in memory whole.
						if (text.length() > 8192) {
							txtUtil.appendWriteFile(file, text.toString());
							text.setLength(0);
						}
					}
				} else if (event == XmlPullParser.TEXT && body) {
					line.append(parser.getText());
				}
			}
			// Writes whatever is left after the last flush.
			txtUtil.appendWriteFile(file, text.toString());
			book.setPath(txtPath);
		} finally {
			txtUtil.closeWriteFile(file);
			in.close();
		}
		return book;
	}
}
