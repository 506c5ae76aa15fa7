/*
 * Boots one activity under Robolectric against the stub server and reports what its screen shows.
 * It clears shared statics, starts the server and resolves the activity class from the
 * start.activity property, or from the package's launcher intent when that property is empty. It
 * registers a live DownService for binding and builds the activity through setup. Then it
 * alternates idling the main looper with short sleeps so background work can post its results.
 * Finally it prints the visible texts depth first and writes the decor view to a PNG.
 */
package weidu.mini;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import stub.Servers;
import stub.StubServer;
import weidu.mini.shupeng.DownService;

/**
 * Start: launches the manifest's launcher activity (or -Dstart.activity=<class name>) under
 * Robolectric with the stand-in server running and the proxy pointing at it, lets the screen load,
 * prints its visible texts and saves the window to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		// Runs first so that singletons left by an earlier test in the same JVM do not leak into
		// this run.
		TestSupport.reset();
		Context app = RuntimeEnvironment.getApplication();
		StubServer server = Servers.start(app);
		String name = System.getProperty("start.activity", "");
		if (name.equals("")){
			Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
			name = launch.getComponent().getClassName();
		}
		Class<? extends Activity> c;
		try {
			// asSubclass throws ClassCastException for a class that is not an Activity; only a
			// missing class becomes an AssertionError.
			c = Class.forName(name).asSubclass(Activity.class);
		} catch (ClassNotFoundException e) {
			throw new AssertionError(name + " is not a class of the build");
		}
		System.out.println("start: " + name);
		// as Android does for BIND_AUTO_CREATE: a screen that binds the download service gets it
		DownService down = Robolectric.buildService(DownService.class).create().get();
		Shadows.shadowOf((android.app.Application) app).setComponentNameAndServiceForBindService(
				new ComponentName(app, DownService.class), down.onBind(null));
		Activity a = Robolectric.buildActivity(c).setup().get();
		// Twenty rounds of idle plus a 150 ms sleep give the workers about 3 s to answer; the
		// final idle drains whatever they posted last.
		for (int i = 0; i < 20; i++){
			ShadowLooper.idleMainLooper();
			Thread.sleep(150);
		}
		ShadowLooper.idleMainLooper();
		View root = a.getWindow().getDecorView();
		printTexts(root);
		Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bmp));
		File png = new File("target/start.png");
		FileOutputStream out = new FileOutputStream(png);
		bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("window saved to " + png.getAbsolutePath());
		server.stop();
	}

	private static void printTexts(View v){
		// isShown is false when this view or any ancestor is hidden, so a hidden subtree is
		// skipped whole.
		if (!v.isShown()) return;
		if (v instanceof TextView){
			TextView t = (TextView) v;
			String s = t.getText().toString();
			// An empty field prints its hint in brackets instead, so hint Search shows as
			// [Search]; a field with neither text nor hint prints nothing.
			if (s.equals("") && t.getHint() != null) s = "[" + t.getHint() + "]";
			if (!s.equals("")) System.out.println("  " + s);
		}
		if (v instanceof ViewGroup){
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) printTexts(g.getChildAt(i));
		}
	}
}
