/*
 * Sets up zooming once the full image arrives. It converts the drawable to a bitmap, gives the
 * view a fresh ZoomState shared with a new gesture listener, and then resets the zoom.
 */
package weidu.mini.weibo;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Toast;

import weidu.mini.ui.ImageZoomView;
import weidu.mini.ui.ZoomGestureListener;
import weidu.mini.ui.ZoomState;

/**
 * 大图取到后：放进缩放视图，可用手势和缩放按钮缩放；取不到时提示
 */
class ImageLoadCallback implements weidu.mini.image.ImageLoader.ImageCallback {
	private ImageViewActivity activity;

	ImageLoadCallback(ImageViewActivity activity) {
		this.activity = activity;
	}

	public void imageLoaded(Drawable drawable, View view, String url) {
		// Stored on the activity because saving reads activity.bitmap; while it is null,
		// DownloadClickListener will not start a save.
		activity.bitmap = ImageViewActivity.toBitmap(drawable);
		if (activity.bitmap == null) {
			Toast.makeText(activity, "图片加载失败", Toast.LENGTH_SHORT).show();
			return;
		}
		ImageZoomView zoomView = (ImageZoomView) view;
		zoomView.setImage(activity.bitmap);
		activity.zoomState = new ZoomState();
		zoomView.setZoomState(activity.zoomState);
		activity.gestureListener = new ZoomGestureListener();
		// The view and the gesture listener must share one ZoomState, so that touch gestures act
		// on the state the view uses.
		activity.gestureListener.setZoomState(activity.zoomState);
		zoomView.setOnTouchListener(activity.gestureListener);
		activity.resetZoom();
	}
}
