/*
 * Opens the status image at full size and chooses the viewer by the URL's ending.
 */
package weidu.mini.weibo;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import weidu.mini.model.Status;

/**
 * 点微博的图片：看原图，GIF 用网页方式显示
 */
class PicClickListener implements View.OnClickListener {
	private Activity activity;
	private Status status;

	PicClickListener(Activity activity, Status status) {
		this.activity = activity;
		this.status = status;
	}

	public void onClick(View v) {
		String url = status.getImageUrl();
		// The check ignores case, so "A.GIF" goes to the web viewer and everything else to the
		// zoomable viewer; both receive the URL as "url".
		Intent intent = new Intent(activity, url.toLowerCase().endsWith(".gif") ? ImageWebViewActivity.class : ImageViewActivity.class);
		intent.putExtra("url", url);
		activity.startActivity(intent);
	}
}
