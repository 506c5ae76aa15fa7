/*
 * Launches the camera with EXTRA_OUTPUT set to the shared temp image file, so the photo is written
 * to that file rather than returned in the intent; the answer comes back under request code 101.
 */
package weidu.mini.weibo;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

/**
 * 拍照，照片存到临时文件
 */
class WritePhotoClickListener implements View.OnClickListener {
	private WriteViewActivity activity;

	WritePhotoClickListener(WriteViewActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(WriteViewActivity.getTempImageFile(activity)));
		activity.startActivityForResult(intent, 101);
	}
}
