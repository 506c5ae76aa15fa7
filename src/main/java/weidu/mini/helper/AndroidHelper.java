/*
 * Static helpers for screen metrics, network state, app version, the subscriber id and drawable
 * lookup.
 */
package weidu.mini.helper;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

/**
 * 设备相关的辅助方法
 */
public class AndroidHelper {

	public static int dip2px(Context context, float dpValue){
		float scale = context.getResources().getDisplayMetrics().density;
		// Rounds to the nearest pixel: 10dp at density 1.5 is 15.5 after adding 0.5 and casts to
		// 15; 3dp is 4.5 + 0.5 = 5.0, which casts to 5.
		return (int) (dpValue * scale + 0.5f);
	}

	//屏幕密度
	public static float density(Activity activity){
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.density;
	}

	//屏幕宽高(像素)
	public static Point ScreenSize(Activity activity){
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return new Point(dm.widthPixels, dm.heightPixels);
	}

	//网络是否可用
	public static boolean checkNetWork(Context context){
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// No connectivity service counts as offline.
		if (cm == null){
			return false;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		// Also offline when no network is active.
		return info != null && info.isConnected();
	}

	public static boolean haveNetWork(Context context){
		// Same answer as checkNetWork.
		return checkNetWork(context);
	}

	//当前版本号
	public static String getCurrentVersion(Context context){
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (NameNotFoundException e) {
			// Falls back to "1.0" when the package can't be found.
			return "1.0";
		}
	}

	//手机 IMSI，读不到时为空串
	public static String getIMSI(Context context){
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String imsi = tm.getSubscriberId();
		return imsi == null ? "" : imsi;
	}

	//按名字取图片资源
	public static int getResourceId(Activity activity, String name){
		// Returns 0 when no drawable has that name.
		return activity.getResources().getIdentifier(name, "drawable", activity.getPackageName());
	}
}
