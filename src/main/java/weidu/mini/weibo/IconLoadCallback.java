/*
 * Shows a loaded author avatar in the view that it was requested for.
 */
package weidu.mini.weibo;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import weidu.mini.image.ImageLoader;

/**
 * 作者头像取到后显示
 */
class IconLoadCallback implements ImageLoader.ImageCallback {

	IconLoadCallback(Activity activity) {
	}

	public void imageLoaded(Drawable drawable, View view, String url) {
		// A null drawable leaves the view's current image in place.
		if (drawable != null) {
			((ImageView) view).setImageDrawable(drawable);
		}
	}
}
