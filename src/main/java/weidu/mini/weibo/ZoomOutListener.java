/*
 * Divides the zoom by 1.25, undoing one zoom-in step (1.5625 back to 1.25). A click does nothing
 * while zoomState is null.
 */
package weidu.mini.weibo;

import android.view.View;

/**
 * 缩小 1.25 倍(图片还没取到时不处理)
 */
class ZoomOutListener implements View.OnClickListener {
	private ImageViewActivity activity;

	ZoomOutListener(ImageViewActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		if (activity.zoomState != null) {
			activity.zoomState.setZoom(activity.zoomState.getZoom() / 1.25f);
			activity.zoomState.notifyObservers();
		}
	}
}
