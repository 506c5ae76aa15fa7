/*
 * Static helpers for parsing and formatting dates, reading loosely typed JSON fields, extracting
 * link text and building relative-time labels.
 */
package weidu.mini.helper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import weidu.mini.http.HttpException;
import org.json.JSONException;
import org.json.JSONObject;

public class StringHelper {
	/**
	 * Formatters are cached per pattern in a synchronized map, and each is parsed under its own
	 * lock, since one SimpleDateFormat instance is shared by every caller.
	 */
	private static Map<String, SimpleDateFormat> formatMap = Collections.synchronizedMap(new HashMap<String, SimpleDateFormat>());

	/**
	 * Returns null for a null or empty string; otherwise parses with the cached English-locale GMT
	 * formatter for the pattern and wraps a ParseException in HttpException.
	 */
	public static Date parseDate(String str, String format)
			throws HttpException {
		Date date = null;
		SimpleDateFormat sdf = null;
		if (str != null && !"".equals(str)) {
			sdf = formatMap.get(format);
			if (null == sdf) {
				sdf = new SimpleDateFormat(format, Locale.ENGLISH);
				sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
				formatMap.put(format, sdf);
			}
			try {
				synchronized (sdf) {
					date = sdf.parse(str);
				}
			} catch (ParseException e) {
				throw new HttpException("Unexpected format(" + str
						+ ") returned weidu");
			}
		}
		return date;
	}

	public static int byteToK(int b) {
		// Integer division truncates, so 1536 bytes gives 1.
		int k = b / 1024;
		return k;

	}

	public static String DateToString(Date date, String format) {
		// Unlike parseDate, builds a new formatter per call with the default locale and time zone.
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		String dateString = sdf.format(date);
		return dateString;
	}

	public static boolean getBoolean(String key, JSONObject json)
			throws JSONException {
		String str = json.getString(key);
		// Empty or literal "null" strings give false; otherwise Boolean.valueOf is true only for
		// "true", ignoring case.
		if (str != null && !"".equals(str) && !"null".equals(str)) {
			return Boolean.valueOf(str).booleanValue();
		} else {
			return false;
		}
	}

	public static long getLong(String key, JSONObject json)
			throws JSONException {
		String str = json.getString(key);
		// Empty or "null" gives -1; any other non-numeric string throws NumberFormatException.
		if (str != null && !"".equals(str) && !"null".equals(str)) {
			return Long.parseLong(str);
		} else {
			return -1;
		}
	}

	public static String getATitle(String atitle) {
		Pattern atitleP = Pattern.compile(">.*?</a>");
		String title = atitle;
		Matcher titleM = atitleP.matcher(atitle);

		// Keeps the text of the last anchor match, e.g. <a href=x>Title</a> gives Title; with no
		// match the input is returned unchanged.
		while (titleM.find()) {
			atitle = (titleM.group());
			title = atitle.replaceAll(">|</a>", "");
		}
		return title;
	}

	public static String ConvertTime(Date d) {
		String ret = "";
		Date now = new Date();
		// Splits elapsed milliseconds into days, hours, minutes and seconds and labels only the
		// largest nonzero unit, e.g. 3,700,000 ms gives 1 hour; under one second or a future date
		// falls through to the default label.
		long l = now.getTime() - d.getTime();
		long day = l / (24 * 60 * 60 * 1000);
		long hour = (l / (60 * 60 * 1000) - day * 24);
		long min = ((l / (60 * 1000)) - day * 24 * 60 - hour * 60);
		long s = (l / 1000 - day * 24 * 60 * 60 - hour * 60 * 60 - min * 60);
		if (day > 0) {
			ret = day + "天前";
		} else if (hour > 0) {
			ret = hour + "小时前";
		} else if (min > 0) {
			ret = min + "分前";
		} else if (s > 0) {
			ret = s + "秒前";
		}
		if (ret == "") {
			ret = "刚刚";
		}
		return ret;
	}

	public static boolean isNumeric(String str) {
		// The pattern allows zero digits, so an empty string counts as numeric.
		Pattern pattern = Pattern.compile("[0-9]*");
		Matcher isNum = pattern.matcher(str);
		return isNum.matches();
	}
}
