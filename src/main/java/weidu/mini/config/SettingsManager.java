/*
 * A single shared store of string settings, created on the first getInstance call from the
 * application context. Later calls return that instance whatever context they pass. The screen
 * mode is not stored here and is read from AppSetting.
 */
package weidu.mini.config;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 键值设置, 存在 SharedPreferences "settings" 里; 没有设置的键取到 ""
 */
public class SettingsManager {
	private static SettingsManager instance = null;
	private SharedPreferences sp;
	private Context context;

	public static synchronized SettingsManager getInstance(Context context) {
		if (instance == null) {
			// The application context keeps the singleton from holding on to an activity.
			instance = new SettingsManager(context.getApplicationContext());
		}
		return instance;
	}

	private SettingsManager(Context context) {
		this.context = context;
		sp = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
	}

	public String get(String key) {
		return sp.getString(key, "");
	}

	public void put(String key, String value) {
		// commit writes synchronously, so the value is stored once put returns.
		sp.edit().putString(key, value).commit();
	}

	//屏幕常亮: 阅读菜单里的设置, 1 开 (默认), 2 关
	public int getScreenMode() {
		return AppSetting.getInstance(context).getScreenKeep();
	}
}
