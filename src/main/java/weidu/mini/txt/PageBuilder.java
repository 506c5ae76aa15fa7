/*
 * Lays out a memory-mapped text file as screen pages and draws them. openbook maps the file and
 * picks an encoding; each page is then built by pageFrom, which decodes paragraph after paragraph
 * from a byte offset and wraps them with the text paint until lineCount lines are filled, while
 * pageStartBefore walks backwards to find where the previous page begins. The current page is kept
 * as a byte range plus its lines, read and changed only under the builder's lock. setParameter has
 * to come before openbook: with lineCount still 0 every page comes out empty, and onDraw reads
 * para.
 */
package weidu.mini.txt;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;
import java.util.Locale;
import java.util.Vector;

import weidu.mini.helper.AndroidHelper;
import weidu.mini.pojo.Theme;
import weidu.mini.ui.PageParameter;

/**
 * TXT 分页: 按字节位置读出段落, 按页宽折行排成一页, 画出背景、标题、文字和百分比。
 * 位置都是文件里的字节偏移; 段落以换行结束 (UTF-16 的换行是两个字节)。
 */
public class PageBuilder {
	// AppSetting 默认的行距, 行距偏移以它为准
	private static final int LINE_INIT_SPACING = 6;

	private Context context;
	private int mWidth;
	private int mHeight;
	/**
	 * The whole file mapped read-only; null until openbook, which readSentence checks.
	 */
	private MappedByteBuffer m_mbBuf;
	private int m_mbBufLen = 0;
	// BOM 之后的第一个字节
	private int m_start = 0;
	/**
	 * Byte range from m_mbBufBegin up to m_mbBufEnd of the page on screen; isfirstPage and
	 * islastPage compare these ends with m_start and m_mbBufLen.
	 */
	private int m_mbBufBegin = 0;
	private int m_mbBufEnd = 0;
	private Vector<String> m_lines = new Vector<String>();
	// 正在使用的编码; fixCharset 为 "" 时自动识别
	private String m_charset = "GBK";
	private String fixCharset = "";
	private String title = "";
	private PageParameter para;
	private Paint mPaint;
	private Paint mInfoPaint;
	private Bitmap bgBitmap;
	/**
	 * Pixel sizes that applyParameter derives from para; lineCount is how many lines fit on one
	 * page.
	 */
	private int lineHeight;
	private int marginWidth;
	private int marginHeight;
	private int lineCount;
	private float visibleWidth;

	public PageBuilder(Context context, int width, int height) {
		this.context = context;
		mWidth = width;
		mHeight = height;
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mInfoPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	}

	public synchronized void setParameter(PageParameter p) {
		para = p;
		applyParameter();
	}

	public synchronized PageParameter getParameter() {
		return para;
	}

	/**
	 * Converts para's dp values to pixels. Example: a page 800 px high with 20 px margins and a 30
	 * px line height gives lineCount (800 - 40) / 30 = 25; the max keeps one line when the margins
	 * leave less room than that.
	 */
	private void applyParameter() {
		int fontSize = AndroidHelper.dip2px(context, para.getFontSize());
		lineHeight = fontSize + AndroidHelper.dip2px(context, para.getLineSpacing());
		marginWidth = AndroidHelper.dip2px(context, para.getMarginWidth());
		marginHeight = AndroidHelper.dip2px(context, para.getMarginHeight());
		lineCount = Math.max(1, (mHeight - 2 * marginHeight) / lineHeight);
		visibleWidth = mWidth - 2 * marginWidth;
		mPaint.setTextSize(fontSize);
		mPaint.setColor(para.getFontColor());
		mInfoPaint.setTextSize(AndroidHelper.dip2px(context, 12));
		mInfoPaint.setColor(para.getFontColor());
		// Reset first so a theme without an image, or a name matching no drawable, falls back to
		// the color fill in onDraw.
		bgBitmap = null;
		String name = para.getBackImage();
		if (name != null && !name.equals("")) {
			Resources res = context.getResources();
			int id = res.getIdentifier(name, "drawable", context.getPackageName());
			if (id != 0) {
				// Scaled once to the full page so onDraw can draw it at 0,0 as it is.
				bgBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(res, id), mWidth, mHeight, true);
			}
		}
	}

	public synchronized void setTitle(String title) {
		this.title = title == null ? "" : title;
	}

	/**
	 * "" 为自动识别; 不支持的编码返回 false。书已打开时按新编码重新识别, 调用者随后重新定位。
	 */
	public synchronized boolean setCharset(String name) {
		if (!name.equals("") && !Charset.isSupported(name)) {
			return false;
		}
		fixCharset = name;
		if (m_mbBuf != null) {
			detectCharset();
		}
		return true;
	}

	public void openbook(String path) throws IOException {
		openbook(path, 0, 0);
	}

	/**
	 * 从 beginPos 重新排版; endPos 不用, 因为字体和页面大小可能已变。
	 */
	public synchronized void openbook(String path, int beginPos, int endPos) throws IOException {
		File f = new File(path);
		RandomAccessFile raf = new RandomAccessFile(f, "r");
		m_mbBufLen = (int) f.length();
		// The mapping stays valid after the file is closed on the next line, so no file handle is
		// kept while reading.
		m_mbBuf = raf.getChannel().map(FileChannel.MapMode.READ_ONLY, 0, m_mbBufLen);
		raf.close();
		detectCharset();
		// setPos clamps beginPos into the file, so a saved position beyond this file's length
		// starts at the beginning.
		setPos(beginPos);
	}

	private int byteAt(int i) {
		// Returns -1 past the end so lookahead checks, such as the second byte of a UTF-16
		// newline, fail instead of reading outside the buffer.
		return i < m_mbBufLen ? m_mbBuf.get(i) & 0xff : -1;
	}

	// BOM (EF BB BF, FF FE, FE FF), 否则检查是否合法 UTF-8, 再否则按 GBK
	private void detectCharset() {
		String bom = null;
		// m_start follows the BOM even when fixCharset overrides the encoding, so the BOM bytes
		// are skipped either way.
		m_start = 0;
		if (byteAt(0) == 0xEF && byteAt(1) == 0xBB && byteAt(2) == 0xBF) {
			bom = "UTF-8";
			m_start = 3;
		} else if (byteAt(0) == 0xFF && byteAt(1) == 0xFE) {
			bom = "UTF-16LE";
			m_start = 2;
		} else if (byteAt(0) == 0xFE && byteAt(1) == 0xFF) {
			bom = "UTF-16BE";
			m_start = 2;
		}
		if (!fixCharset.equals("")) {
			m_charset = fixCharset;
		} else if (bom != null) {
			m_charset = bom;
		} else {
			// A file of plain ASCII passes isUtf8 and is read as UTF-8, which reads those bytes
			// the same as GBK.
			m_charset = isUtf8() ? "UTF-8" : "GBK";
		}
	}

	// 只看前 64K; 末尾被截断的字不算错
	private boolean isUtf8() {
		int n = Math.min(m_mbBufLen, 65536);
		int i = m_start;
		while (i < n) {
			int b = byteAt(i);
			// The lead byte gives the number of continuation bytes: below 0x80 none, C2 to DF one,
			// E0 to EF two, F0 to F4 three; anything else, such as a stray continuation byte, C0
			// or C1, is not UTF-8. Example: C3 followed by 28 fails because 28 & C0 is 00, not 80.
			int more = b < 0x80 ? 0 : b >= 0xC2 && b < 0xE0 ? 1 : b >= 0xE0 && b < 0xF0 ? 2 : b >= 0xF0 && b < 0xF5 ? 3 : -1;
			if (more < 0) {
				return false;
			}
			for (int k = 1; k <= more && i + k < n; k++) {
				if ((byteAt(i + k) & 0xC0) != 0x80) {
					return false;
				}
			}
			i += more + 1;
		}
		return true;
	}

	private int step() {
		// UTF-16 positions move two bytes at a time, so scans starting from an even m_start stay
		// on code unit boundaries.
		return m_charset.startsWith("UTF-16") ? 2 : 1;
	}

	private boolean isNewline(int i) {
		if (m_charset.equals("UTF-16LE")) {
			return byteAt(i) == 0x0a && byteAt(i + 1) == 0;
		} else if (m_charset.equals("UTF-16BE")) {
			return byteAt(i) == 0 && byteAt(i + 1) == 0x0a;
		}
		// In GBK and UTF-8 the byte 0x0A never occurs inside a multibyte character, so a
		// single-byte test finds line ends.
		return byteAt(i) == 0x0a;
	}

	// 从 from 起的一段的结束位置 (含换行)
	private int paragraphEnd(int from) {
		// Example: the bytes a, b, newline, c, d scanned from 0 stop after the newline at 2 and
		// return 3; with no newline the result is the file length, and the min keeps an odd-length
		// UTF-16 file from giving a position past the end.
		int step = step();
		int i = from;
		while (i < m_mbBufLen) {
			boolean nl = isNewline(i);
			i += step;
			if (nl) {
				break;
			}
		}
		return Math.min(i, m_mbBufLen);
	}

	// 结束于 to 之前的那一段的开始位置
	private int paragraphStart(int to) {
		int step = step();
		// Starts one unit before to, so the newline that ends this paragraph is not taken as its
		// start. Example: a, b, newline, c, d, newline with to 6 walks back from 5 and stops at 3,
		// just after the first newline.
		int i = to - step;
		while (i - step >= m_start && !isNewline(i - step)) {
			i -= step;
		}
		return Math.max(i, m_start);
	}

	private String decode(int from, int to) {
		byte[] b = new byte[to - from];
		m_mbBuf.get(from, b);
		try {
			return new String(b, m_charset);
		} catch (UnsupportedEncodingException e) {
			return "";
		}
	}

	/**
	 * Turns wrapped text back into byte counts so line breaks can be given as file offsets;
	 * pageFrom, pageStartBefore and setFitPos depend on it.
	 */
	private int byteLen(String s) {
		try {
			return s.getBytes(m_charset).length;
		} catch (UnsupportedEncodingException e) {
			return s.length();
		}
	}

	private static String stripNewline(String s) {
		int n = s.length();
		// Removes CR as well as LF, so Windows line ends draw nothing; example: "abc\r\n" becomes
		// "abc".
		while (n > 0 && (s.charAt(n - 1) == '\n' || s.charAt(n - 1) == '\r')) {
			n--;
		}
		return s.substring(0, n);
	}

	// 按页宽折行; 空段占一行
	private Vector<String> wrap(String text) {
		Vector<String> lines = new Vector<String>();
		while (text.length() > 0) {
			// breakText counts the characters that fit in visibleWidth; the max of 1 forces
			// progress when even one character is wider than the line, which would otherwise loop
			// forever.
			int n = Math.max(1, mPaint.breakText(text, true, visibleWidth, null));
			lines.add(text.substring(0, n));
			text = text.substring(n);
		}
		if (lines.size() == 0) {
			// An empty paragraph still takes one line, so blank lines in the file keep their
			// height on the page.
			lines.add("");
		}
		return lines;
	}

	// 从 begin 起排满一页
	private PageLines pageFrom(int begin) {
		Vector<String> lines = new Vector<String>();
		int end = begin;
		while (lines.size() < lineCount && end < m_mbBufLen) {
			int pend = paragraphEnd(end);
			String ptext = decode(end, pend);
			String text = stripNewline(ptext);
			Vector<String> pl = wrap(text);
			int n = Math.min(pl.size(), lineCount - lines.size());
			// Lines past n are joined into rest, and end then backs off from pend by the bytes of
			// rest plus the stripped line end. Example: a paragraph ending at 100 with CR LF whose
			// unplaced lines take 30 bytes gives end 100 - 32 = 68, the start of the first
			// unplaced line.
			StringBuilder rest = new StringBuilder();
			for (int i = 0; i < pl.size(); i++) {
				if (i < n) {
					lines.add(pl.get(i));
				} else {
					rest.append(pl.get(i));
				}
			}
			// 放不下的行留给下一页
			end = rest.length() > 0 ? pend - byteLen(rest + ptext.substring(text.length())) : pend;
		}
		PageLines page = new PageLines();
		page.setLines(lines);
		page.setBufBegin(begin);
		page.setBufEnd(end);
		return page;
	}

	// 结束于 begin 的那一页的开始位置
	private int pageStartBefore(int begin) {
		int start = begin;
		int count = 0;
		// Walks back whole paragraphs, adding up their wrapped lines, until a page's worth is
		// found or the text start is reached.
		while (count < lineCount && start > m_start) {
			int pstart = paragraphStart(start);
			Vector<String> pl = wrap(stripNewline(decode(pstart, start)));
			count += pl.size();
			start = pstart;
			// 多出的行属于再前一页
			if (count > lineCount) {
				// Example: with lineCount 25, 20 lines already counted and an 8-line paragraph
				// make 28; the bytes of its first 3 lines are skipped, and the loop ends because
				// count now exceeds lineCount.
				StringBuilder sb = new StringBuilder();
				for (int i = 0; i < count - lineCount; i++) {
					sb.append(pl.get(i));
				}
				start = pstart + byteLen(sb.toString());
			}
		}
		return start;
	}

	/**
	 * A zero-length page with no lines, returned for a neighbour that would lie past either end of
	 * the text.
	 */
	private static PageLines emptyPage(int pos) {
		PageLines page = new PageLines();
		page.setLines(new Vector<String>());
		page.setBufBegin(pos);
		page.setBufEnd(pos);
		return page;
	}

	private void setCurrent(PageLines page) {
		// pageFrom builds a new vector each time and this replaces m_lines rather than changing
		// it, so a reference taken in onDraw keeps one page intact.
		m_lines = page.getLines();
		m_mbBufBegin = page.getBufBegin();
		m_mbBufEnd = page.getBufEnd();
	}

	public synchronized boolean islastPage() {
		return m_mbBufEnd >= m_mbBufLen;
	}

	public synchronized boolean isfirstPage() {
		return m_mbBufBegin <= m_start;
	}

	public synchronized void nextPage() throws IOException {
		if (!islastPage()) {
			setCurrent(pageFrom(m_mbBufEnd));
		}
	}

	public synchronized void prePage() throws IOException {
		if (!isfirstPage()) {
			setCurrent(pageFrom(pageStartBefore(m_mbBufBegin)));
		}
	}

	public synchronized PageLines getNextPage() {
		// Neighbour pages are built without moving the current page; at an end an empty page shows
		// that nothing lies beyond.
		return islastPage() ? emptyPage(m_mbBufEnd) : pageFrom(m_mbBufEnd);
	}

	public synchronized PageLines getPrePage() {
		return isfirstPage() ? emptyPage(m_mbBufBegin) : pageFrom(pageStartBefore(m_mbBufBegin));
	}

	public synchronized PageLines getNextNextPage() {
		PageLines next = getNextPage();
		return next.getBufEnd() >= m_mbBufLen ? emptyPage(next.getBufEnd()) : pageFrom(next.getBufEnd());
	}

	public synchronized PageLines getPrePrePage() {
		// pre is where the previous page starts; when that is already the text start nothing lies
		// before it and an empty page is returned.
		int pre = isfirstPage() ? m_start : pageStartBefore(m_mbBufBegin);
		return pre <= m_start ? emptyPage(pre) : pageFrom(pageStartBefore(pre));
	}

	/** 页从 pos 处开始; 超出文件的位置回到开头 */
	public synchronized void setPos(int pos) {
		// Example: -1 and the file length both restart at m_start. pos is not moved to a line
		// boundary; setFitPos does that.
		if (pos < m_start || pos >= m_mbBufLen) {
			pos = m_start;
		}
		setCurrent(pageFrom(pos));
	}

	/** 按全书的比例 (0..1) 定位 */
	public synchronized void setPos(double per) {
		// Example: 0.5 of a 1,000,000-byte file asks setFitPos for byte 500000.
		setFitPos((int) (per * m_mbBufLen));
	}

	/** 页从 pos 所在的那一行开始 */
	public synchronized void setFitPos(int pos) {
		pos = Math.max(m_start, Math.min(pos, m_mbBufLen - 1));
		// Passing pos + step makes paragraphStart include the unit at pos, so a pos on a newline
		// stays in the paragraph that newline ends.
		int start = paragraphStart(pos + step());
		for (String line : wrap(stripNewline(decode(start, paragraphEnd(start))))) {
			int len = byteLen(line);
			// Example: a paragraph at 1000 with 40-byte lines and pos 1090 moves past 1000 and
			// 1040 and stops at 1080, the line holding pos.
			if (start + len > pos) {
				break;
			}
			start += len;
		}
		setCurrent(pageFrom(start));
	}

	public synchronized int getBeginPos() {
		return m_mbBufBegin;
	}

	public synchronized String getPercent() {
		return percent(m_mbBufBegin, m_mbBufLen);
	}

	/** 两位小数的百分比, 总带小数点 */
	public static String percent(long pos, long len) {
		// Locale.US keeps a decimal point whatever the device locale; example: pos 1234 of 5000
		// gives "24.68", and an empty file gives "0.00".
		return String.format(Locale.US, "%.2f", len > 0 ? pos * 100f / len : 0f);
	}

	public synchronized String getFirstLine() {
		return m_lines.size() > 0 ? m_lines.get(0) : "";
	}

	/** 当前页的文字, 到书尾为 "" */
	public synchronized String readSentence() {
		return m_mbBuf == null ? "" : decode(m_mbBufBegin, m_mbBufEnd);
	}

	public synchronized void setFontOffsetSize(int offset) {
		// Font size becomes the initial size plus offset, then the page is rebuilt from its
		// current start so the same text stays at the top.
		para.setFontSize(para.getFontInitSize() + offset);
		applyParameter();
		setCurrent(pageFrom(m_mbBufBegin));
	}

	public synchronized void setLineOffsetSpacing(int offset) {
		// Example: offset 2 gives a spacing of 8 dp.
		para.setLineSpacing(LINE_INIT_SPACING + offset);
		applyParameter();
		setCurrent(pageFrom(m_mbBufBegin));
	}

	public synchronized int getFontOffsetSize() {
		return para.getFontSize() - para.getFontInitSize();
	}

	public synchronized int getLineOffsetSpacing() {
		return para.getLineSpacing() - LINE_INIT_SPACING;
	}

	public synchronized int getFontSize() {
		return para.getFontSize();
	}

	public synchronized int getLineHeight() {
		// Sum of para's dp values, not the pixel lineHeight used for drawing.
		return para.getFontSize() + para.getLineSpacing();
	}

	public synchronized void setTheme(Theme t) {
		para.setThemeId(t.getId());
		para.setBackColor(t.getBackColor());
		para.setBackImage(t.getBgImage());
		para.setFontColor(t.getFontColor());
		para.setForeColor(t.getForeColor());
		// No relayout is needed: a theme changes only colors and background, and applyParameter
		// recomputes the same sizes.
		applyParameter();
	}

	public void onDraw(Canvas c) {
		PageLines page;
		// Lines and begin are read in one lock hold so they belong to the same page; drawing then
		// goes through the synchronized two-argument version.
		synchronized (this) {
			page = new PageLines();
			page.setLines(m_lines);
			page.setBufBegin(m_mbBufBegin);
		}
		onDraw(c, page);
	}

	public synchronized void onDraw(Canvas c, PageLines page) {
		if (bgBitmap != null) {
			c.drawBitmap(bgBitmap, 0, 0, null);
		} else {
			// Without a background image the page is filled with foreColor; mPaint draws the text
			// in fontColor.
			c.drawColor(para.getForeColor());
		}
		int y = marginHeight;
		for (String line : page.getLines()) {
			// Baselines step down by lineHeight from the top margin. Example: a 20 px margin and
			// 30 px lines put the first baseline at 50 and the 25th at 770.
			y += lineHeight;
			c.drawText(line, marginWidth, y, mPaint);
		}
		// 上边距写书名, 下边距写百分比
		c.drawText(title, marginWidth, marginHeight * 2 / 3, mInfoPaint);
		String per = percent(page.getBufBegin(), m_mbBufLen) + "%";
		// Right-aligned by its measured width. Example: a 30 px margin puts the title baseline at
		// 20 and this one 10 px above the bottom edge.
		c.drawText(per, mWidth - marginWidth - mInfoPaint.measureText(per), mHeight - marginHeight / 3, mInfoPaint);
	}
}
