/*
 * Saves the image off the main thread. doInBackground writes activity.bitmap as a JPEG, then
 * onPostExecute closes the progress dialog, clears downloading, records saved and shows either the
 * file path or a failure toast.
 */
package weidu.mini.weibo;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import weidu.mini.storage.SDCard;

/**
 * 把看大图页的图片存为 SD 卡 weidu 目录下的 fileName(JPEG)，完成后关闭进度框并提示
 */
class ImageHelper extends AsyncTask<Void, Void, Boolean> {
	private ImageViewActivity activity;
	private File file;

	ImageHelper(ImageViewActivity activity) {
		this.activity = activity;
		// The target file is fixed at construction from activity.fileName.
		this.file = new File(SDCard.path, activity.fileName);
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		return writeJpeg(activity.bitmap, file);
	}

	//存为 JPEG(质量 90)，目录不在时先建
	static boolean writeJpeg(Bitmap bitmap, File file) {
		try {
			// The result of mkdirs is not checked. If the directory is missing, opening the stream
			// throws and false is returned.
			file.getParentFile().mkdirs();
			OutputStream out = new FileOutputStream(file);
			try {
				return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	@Override
	protected void onPostExecute(Boolean ok) {
		activity.progressDialog.dismiss();
		activity.downloading = false;
		// saved takes the result, so after a failed save DownloadClickListener lets the user try
		// again.
		activity.saved = ok;
		Toast.makeText(activity, ok ? "图片已保存到" + file : "保存失败", Toast.LENGTH_SHORT).show();
	}
}
