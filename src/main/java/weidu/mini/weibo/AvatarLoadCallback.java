package weidu.mini.weibo;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import weidu.mini.image.ImageLoader;

/**
 * 头像取到后放进头像视图
 */
class AvatarLoadCallback implements ImageLoader.ImageCallback {
	private UserInfoActivity activity;

	AvatarLoadCallback(UserInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void imageLoaded(Drawable drawable, View view, String url) {
		if (drawable != null) {
			((ImageView) view).setImageDrawable(drawable);
		}
	}
}
