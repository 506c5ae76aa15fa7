/*
 * Shows the commented status's picture once it has loaded, scaled to width by
 * CommentViewActivity.fitImageWidth; on failure the view's visibility is left as it was.
 */
package weidu.mini.weibo;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import weidu.mini.image.ImageLoader;

/**
 * 被评论微博的图片取到后按宽度缩放显示
 */
class RetweetImageLoadListener implements ImageLoader.ImageCallback {

	RetweetImageLoadListener(CommentViewActivity activity) {
	}

	public void imageLoaded(Drawable drawable, View view, String url) {
		if (drawable != null) {
			CommentViewActivity.fitImageWidth((ImageView) view, drawable);
			view.setVisibility(View.VISIBLE);
		}
	}
}
