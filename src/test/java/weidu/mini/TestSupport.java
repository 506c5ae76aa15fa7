package weidu.mini;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.function.BooleanSupplier;

import android.app.Activity;
import android.app.Application;
import android.os.Environment;

import net.youmi.android.offers.PointsManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import weidu.mini.com.ReadBookBaseActivity;
import weidu.mini.config.AppSetting;
import weidu.mini.config.AppVers;
import weidu.mini.config.SettingsManager;
import weidu.mini.http.AsyncImageLoader;
import weidu.mini.shupeng.DownService;
import weidu.mini.sqlite.WeiduDbHelper;
import weidu.mini.storage.SDCard;
import weidu.mini.weibo.WeiboService;

/**
 * Robolectric keeps static fields from one test to the next while it gives each test a new
 * application, storage folder and database: clear the app's singletons before each test.
 */
public class TestSupport {
	// The readers a test started: their auto-save Timer (1 s after the start, on its own thread)
	// would write a position into the next test's database, where the book ids start at 1 again.
	private static final List<Activity> readers = new ArrayList<>();

	public static void reset() throws Exception {
		Field timer = ReadBookBaseActivity.class.getDeclaredField("timer");
		timer.setAccessible(true);
		for (Activity a : readers){
			if (timer.get(a) != null) ((Timer) timer.get(a)).cancel();
		}
		readers.clear();
		RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks((Application.ActivityLifecycleCallbacks) Proxy.newProxyInstance(
				TestSupport.class.getClassLoader(), new Class<?>[]{Application.ActivityLifecycleCallbacks.class}, (proxy, method, args) -> {
					if (method.getName().equals("onActivityCreated") && args[0] instanceof ReadBookBaseActivity) readers.add((Activity) args[0]);
					return null;
				}));
		// Robolectric's ActivityThread has no system context for the SDK-sandbox check that
		// LocalActivityManager's start goes through on API 35 (HomeActivity's tabs): switch it off
		com.android.sdksandbox.flags.FakeFeatureFlagsImpl flags = new com.android.sdksandbox.flags.FakeFeatureFlagsImpl(new com.android.sdksandbox.flags.FeatureFlagsImpl());
		flags.setFlag(com.android.sdksandbox.flags.Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
		setStatic(com.android.sdksandbox.flags.Flags.class, "FEATURE_FLAGS", flags);
		setStatic(AppSetting.class, "instance", null);
		setStatic(SettingsManager.class, "instance", null);
		Field f = WeiduDbHelper.class.getDeclaredField("dbHelper");
		f.setAccessible(true);
		f.set(WeiduDbHelper.INSTANCE, null);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		SDCard.path = SDCard.getPath() + File.separator + "weidu" + File.separator;
		DownService.path = SDCard.path + "book";
		setStatic(PointsManager.class, "instance", null);
		AppVers.readBook = null;
		AppVers.addBooks = null;
		AppVers.delBooks = null;
		WeiboService.init();
		WeiboService.setRequest(null);
	}

	public static void setStatic(Class<?> c, String name, Object value) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		f.set(null, value);
	}

	public static File storage(){
		return Environment.getExternalStorageDirectory();
	}

	/** Runs the main looper, where the workers answer, until the condition holds (at most 20 s). */
	public static void waitFor(BooleanSupplier done) throws Exception {
		for (int i = 0; i < 800 && !done.getAsBoolean(); i++){
			ShadowLooper.idleMainLooper();
			Thread.sleep(25);
		}
		ShadowLooper.idleMainLooper();
		org.junit.Assert.assertTrue("timed out", done.getAsBoolean());
	}
}
