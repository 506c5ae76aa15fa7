/*
 * Handles a cache-only image result, where a miss shows the non-wifi toast.
 */
package weidu.mini.weibo;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

/**
 * 不是 wifi 时只读缓存的图片：有就显示，没有时提示
 */
class PicViewCachedImageCallback implements weidu.mini.image.ImageLoader.ImageCallback {
	private PicViewActivity activity;

	PicViewCachedImageCallback(PicViewActivity activity) {
		this.activity = activity;
	}

	public void imageLoaded(Drawable drawable, View view, String url) {
		if (drawable == null) {
			activity.showToast("非wifi网络，不加载图片");
		}
		// showImage is called even on a miss, so a null drawable is passed through to it.
		activity.showImage((ImageView) view, drawable);
	}
}
