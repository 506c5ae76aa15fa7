/*
 * Saves the browse page's current picture as JPEG off the UI thread: the bitmap and progress
 * dialog are set up on the UI thread, the file is written in the background, and the dialog is
 * then dismissed with a result toast.
 */
package weidu.mini.weibo;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;

import java.io.File;

/**
 * 把浏览页当前的图片存到 params[0] 指定的文件(JPEG)，保存时显示进度框，完成后提示
 */
class SaveImageTask extends AsyncTask<String, Void, Boolean> {
	private PicViewActivity activity;
	private Bitmap bitmap;
	private String file;

	SaveImageTask(PicViewActivity activity) {
		this.activity = activity;
	}

	@Override
	protected void onPreExecute() {
		// Read on the UI thread before the background work starts; currentDrawable has to be a
		// BitmapDrawable for this cast.
		bitmap = ((BitmapDrawable) activity.currentDrawable).getBitmap();
		activity.progressDialog = ProgressDialog.show(activity, null, "正在保存图片…");
	}

	@Override
	protected Boolean doInBackground(String... params) {
		file = params[0];
		// The boolean returned by writeJpeg decides which toast is shown.
		return ImageHelper.writeJpeg(bitmap, new File(file));
	}

	@Override
	protected void onPostExecute(Boolean ok) {
		activity.progressDialog.dismiss();
		activity.showToast(ok ? "图片已保存到" + file : "保存失败");
	}
}
