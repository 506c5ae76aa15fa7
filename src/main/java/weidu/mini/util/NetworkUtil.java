/*
 * Small static helpers for connectivity checks, with and without a toast, a Wi-Fi test, dp-to-px
 * and screen size lookups that delegate to AndroidHelper, and a pass that swaps Linkify URL spans
 * for spans drawn without underlines.
 */
package weidu.mini.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.style.URLSpan;
import android.view.Gravity;
import android.widget.Toast;

import weidu.mini.helper.AndroidHelper;

/**
 * 网络状态、屏幕尺寸和文本链接的辅助方法
 */
public class NetworkUtil {

	public static boolean isNetworkAvailable(Context context){
		return AndroidHelper.checkNetWork(context);
	}

	/**
	 * Same answer as isNetworkAvailable.
	 */
	public static boolean isConnected(Context context){
		return isNetworkAvailable(context);
	}

	//检查网络，不可用时提示
	public static boolean checkNetwork(Context context){
		boolean ok = isNetworkAvailable(context);
		if (!ok){
			// Uses the application context so the toast does not keep a reference to a finishing
			// activity.
			Toast toast = Toast.makeText(context.getApplicationContext(), "网络不可用，请检查网络设置", Toast.LENGTH_SHORT);
			// Centred on screen and shifted 30 px down.
			toast.setGravity(Gravity.CENTER, 0, 30);
			toast.show();
		}
		return ok;
	}

	public static boolean isWifi(Context context){
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing manager or no active network both count as not Wi-Fi, so this returns false
		// rather than throwing.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	public static int dipToPx(Context context, float dp){
		return AndroidHelper.dip2px(context, dp);
	}

	public static Point getScreenSize(Activity activity){
		return AndroidHelper.ScreenSize(activity);
	}

	//Linkify 生成的链接换成不带下划线的链接，点击时仍按 weidu:// 地址打开
	public static void processLinks(Spannable text){
		// getSpans returns an array copy, so removing spans inside the loop does not disturb the
		// iteration.
		URLSpan[] spans = text.getSpans(0, text.length(), URLSpan.class);
		for (URLSpan span : spans){
			int start = text.getSpanStart(span);
			int end = text.getSpanEnd(span);
			text.removeSpan(span);
			// The replacement covers the same range and keeps the URL. EXCLUSIVE_EXCLUSIVE means
			// text typed at either edge is not added to the link.
			text.setSpan(new LinkSpan(span.getURL()), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
	}

	/**
	 * Keeps URLSpan's click behaviour and drawing, turning off only the underline after the
	 * default style is applied.
	 */
	static class LinkSpan extends URLSpan {
		LinkSpan(String url){
			super(url);
		}

		@Override
		public void updateDrawState(TextPaint ds){
			super.updateDrawState(ds);
			ds.setUnderlineText(false);
		}
	}
}
