package weidu.mini.weibo;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

/**
 * 作者头像取到后显示
 */
class PicViewIconCallback implements weidu.mini.image.ImageLoader.ImageCallback {
	PicViewIconCallback(PicViewActivity activity) {
	}

	public void imageLoaded(Drawable drawable, View view, String url) {
		if (drawable != null) {
			((ImageView) view).setImageDrawable(drawable);
		}
	}
}
