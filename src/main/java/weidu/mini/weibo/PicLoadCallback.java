/*
 * Shows a loaded status image through showImage with false, then hides the picLoading spinner.
 */
package weidu.mini.weibo;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import weidu.mini.image.ImageLoader;

/**
 * 微博图片取到后按宽度缩放显示，隐藏加载图标
 */
class PicLoadCallback implements ImageLoader.ImageCallback {
	private StatusViewActivity activity;

	PicLoadCallback(StatusViewActivity activity) {
		this.activity = activity;
	}

	public void imageLoaded(Drawable drawable, View view, String url) {
		activity.showImage((ImageView) view, drawable, false);
		// picLoading may be null, so it is checked before being hidden.
		if (activity.picLoading != null) {
			activity.picLoading.setVisibility(View.GONE);
		}
	}
}
