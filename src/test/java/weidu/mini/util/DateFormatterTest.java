/*
 * Checks DateFormatter's relative wording for seconds, minutes and hours ago, an empty result for
 * a time in the future, and a fallback to a month-day time pattern for older dates.
 */
package weidu.mini.util;

import static org.junit.Assert.*;

import java.util.Date;

import org.junit.Test;

public class DateFormatterTest {

	private static String ago(long ms) {
		return DateFormatter.format(new Date(System.currentTimeMillis() - ms));
	}

	@Test
	public void relativeTime() {
		// A time one minute in the future formats as an empty string.
		assertEquals("", ago(-60000));
		// The extra 500 ms keeps the value inside its bucket even if a few milliseconds pass
		// before formatting.
		assertEquals("30秒前", ago(30500));
		assertEquals("5分钟前", ago(5 * 60000 + 500));
		assertEquals("3小时前", ago(3 * 3600000 + 500));
		// Two days ago is past the relative range, so the absolute pattern is used.
		Date old = new Date(System.currentTimeMillis() - 2 * 24 * 3600000L);
		assertEquals(DateFormatter.format(old, "MM月dd日 HH:mm"), DateFormatter.format(old));
	}
}
