/*
 * Date-to-text helpers: a pattern format that delegates to StringHelper, and a relative "time ago"
 * string for recent dates.
 */
package weidu.mini.util;

import java.util.Date;

import weidu.mini.helper.StringHelper;

/**
 * 日期格式化
 */
public class DateFormatter {

	public static String format(Date date, String pattern){
		return StringHelper.DateToString(date, pattern);
	}

	//距现在多久：n秒前、n分钟前、n小时前，一天以上给出日期；不到一秒(或在将来)为空串
	public static String format(Date date){
		// Whole seconds elapsed, truncated by integer division. Example: 150 s gives 150/60 = 2,
		// so "2分钟前".
		long seconds = (System.currentTimeMillis() - date.getTime()) / 1000;
		if (seconds < 1){
			return "";
		}
		if (seconds < 60){
			return seconds + "秒前";
		}
		if (seconds < 3600){
			return seconds / 60 + "分钟前";
		}
		if (seconds < 24 * 3600){
			return seconds / 3600 + "小时前";
		}
		// From 86400 seconds (one day) on, it shows month, day and time instead of a relative
		// count.
		return format(date, "MM月dd日 HH:mm");
	}
}
