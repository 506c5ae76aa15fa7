/*
 * Passes a loaded reposted picture, which may be null, to StatusViewActivity.showImage with true
 * as the third argument, then hides the loading indicator.
 */
package weidu.mini.weibo;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import weidu.mini.image.ImageLoader;

/**
 * 转发原文的图片取到后按宽度缩放显示，隐藏加载图标
 */
class RetweetPicLoadCallback implements ImageLoader.ImageCallback {
	private StatusViewActivity activity;

	RetweetPicLoadCallback(StatusViewActivity activity) {
		this.activity = activity;
	}

	public void imageLoaded(Drawable drawable, View view, String url) {
		activity.showImage((ImageView) view, drawable, true);
		// retweetPicLoading may be null, so it is checked before use.
		if (activity.retweetPicLoading != null) {
			activity.retweetPicLoading.setVisibility(View.GONE);
		}
	}
}
