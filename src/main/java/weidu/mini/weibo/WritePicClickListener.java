/*
 * Starts the system content picker limited to images, for the owning WriteViewActivity.
 */
package weidu.mini.weibo;

import android.content.Intent;
import android.view.View;

/**
 * 从相册选一张图片
 */
class WritePicClickListener implements View.OnClickListener {
	private WriteViewActivity activity;

	WritePicClickListener(WriteViewActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		// Request code 0 tags the picked image's result when it comes back to the activity.
		activity.startActivityForResult(intent, 0);
	}
}
