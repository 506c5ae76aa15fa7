/*
 * Handles an image fetched for the browse page: hides the loading layout, shows a failure toast
 * when the drawable is null, and then hands the drawable to the activity's showImage.
 */
package weidu.mini.weibo;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

/**
 * 浏览页的图片从网络取到：显示它；取不到时提示
 */
class PicViewImageCallback implements weidu.mini.image.ImageLoader.ImageCallback {
	private PicViewActivity activity;

	PicViewImageCallback(PicViewActivity activity) {
		this.activity = activity;
	}

	public void imageLoaded(Drawable drawable, View view, String url) {
		activity.loadingLayout.setVisibility(View.GONE);
		if (drawable == null) {
			activity.showToast("图片加载失败");
		}
		// This still runs on failure, so showImage also receives the null case.
		activity.showImage((ImageView) view, drawable);
	}
}
