/*
 * Converts an epub file into one text file. It first finds the opf path in META-INF/container.xml.
 * From the opf it takes the first title, the manifest map from id to href, and the spine order. It
 * then writes each spine document's plain text in that order. The returned EpubBook carries the
 * title and the output path, and the zip and output file are closed whatever happens.
 */
package weidu.mini.epub;

import android.net.Uri;
import android.text.Html;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import weidu.mini.util.TxtUtil;

/**
 * Converts an epub to txt: container.xml names the opf, whose spine gives the order of the
 * xhtml files; their text is written one paragraph a line.
 */
public class Epub2Txt {
	TxtUtil txtUtil = new TxtUtil();

	public EpubBook toTxt(String epubFile, String txtPath) throws Exception {
		EpubBook book = new EpubBook();
		ZipFile zip = new ZipFile(epubFile);
		RandomAccessFile file = null;
		try {
			String opf = null;
			XmlPullParser parser = parser(zip, "META-INF/container.xml");
			// The loop stops at the first rootfile, so only the first listed package document is
			// used.
			while (opf == null && parser.next() != XmlPullParser.END_DOCUMENT) {
				if (parser.getEventType() == XmlPullParser.START_TAG && parser.getName().equals("rootfile")) {
					opf = parser.getAttributeValue(null, "full-path");
				}
			}
			// Manifest hrefs are relative to the opf's folder. Example: "OEBPS/content.opf" gives
			// "OEBPS/", and an opf at the zip root gives "".
			String dir = opf.substring(0, opf.lastIndexOf('/') + 1);

			Map<String, String> items = new HashMap<String, String>();
			List<String> spine = new ArrayList<String>();
			parser = parser(zip, opf);
			while (parser.next() != XmlPullParser.END_DOCUMENT) {
				if (parser.getEventType() != XmlPullParser.START_TAG) {
					continue;
				}
				String name = parser.getName();
				// Only the first title element is taken, while the book title is still empty.
				if (name.equals("title") && book.getTitle().equals("")) {
					book.setTitle(parser.nextText().trim());
				} else if (name.equals("item")) {
					items.put(parser.getAttributeValue(null, "id"), parser.getAttributeValue(null, "href"));
				} else if (name.equals("itemref")) {
					// The spine keeps reading order as a list of manifest ids, which are resolved
					// to hrefs after the whole opf is read.
					spine.add(parser.getAttributeValue(null, "idref"));
				}
			}

			txtUtil.createTxt(txtPath);
			file = txtUtil.getWriteFile(txtPath);
			for (String id : spine) {
				String href = items.get(id);
				// Hrefs may be percent-encoded, so "ch%201.xhtml" is looked up as "ch 1.xhtml".
				// Ids without a manifest entry, and paths not in the zip, are skipped.
				ZipEntry entry = href == null ? null : zip.getEntry(dir + Uri.decode(href));
				if (entry != null) {
					txtUtil.appendWriteFile(file, toText(read(zip.getInputStream(entry))));
				}
			}
			book.setPath(txtPath);
		} finally {
			txtUtil.closeWriteFile(file);
			zip.close();
		}
		return book;
	}

	private XmlPullParser parser(ZipFile zip, String name) throws Exception {
		XmlPullParser parser = Xml.newPullParser();
		// With namespaces on, getName returns local names, so prefixed tags such as opf:item still
		// match "item".
		parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
		// A null encoding lets the parser take the encoding from the XML declaration.
		parser.setInput(zip.getInputStream(zip.getEntry(name)), null);
		return parser;
	}

	private String read(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
		in.close();
		// Pages are decoded as UTF-8 whatever their declared encoding.
		return out.toString("UTF-8");
	}

	/** The text of an xhtml page, one paragraph a line. */
	private String toText(String html) {
		// Head, script and style content is removed first because Html.fromHtml would otherwise
		// keep their text. The leading (?is) makes every alternative case-insensitive and lets
		// dots match across lines.
		String body = html.replaceAll("(?is)<head[\\s>].*?</head>|<script.*?</script>|<style.*?</style>", "");
		// Non-breaking spaces become normal spaces so that trim can remove them.
		// Object-replacement characters left by images are dropped.
		String text = Html.fromHtml(body).toString().replace('\u00A0', ' ').replace("\uFFFC", "");
		StringBuilder sb = new StringBuilder();
		for (String line : text.split("\n")) {
			line = line.trim();
			// Lines that are empty after trimming are dropped, so each output line is one
			// non-blank paragraph.
			if (line.length() > 0) {
				sb.append(line).append("\n");
			}
		}
		return sb.toString();
	}
}
