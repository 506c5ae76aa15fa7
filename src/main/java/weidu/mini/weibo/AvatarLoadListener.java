/*
 * Image callback for a comment page: it shows a loaded avatar in the given view and stores the
 * drawable in the activity's avatar field.
 */
package weidu.mini.weibo;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import weidu.mini.image.ImageLoader;

/**
 * 头像取到后显示，并记下以便关闭时回收
 */
class AvatarLoadListener implements ImageLoader.ImageCallback {
	private CommentViewActivity activity;

	AvatarLoadListener(CommentViewActivity activity) {
		this.activity = activity;
	}

	public void imageLoaded(Drawable drawable, View view, String url) {
		// A failed load (null) leaves both the view and the stored avatar unchanged. The view is
		// assumed to be an ImageView.
		if (drawable != null) {
			activity.avatar = drawable;
			((ImageView) view).setImageDrawable(drawable);
		}
	}
}
