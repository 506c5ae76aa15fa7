/*
 * Downloads the image off the main thread by streaming the URL's bytes straight into a file on the
 * SD card, with no re-encoding. It then closes the progress dialog, clears downloading, records
 * saved and toasts the result.
 */
package weidu.mini.weibo;

import android.os.AsyncTask;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import weidu.mini.http.HttpClient;
import weidu.mini.storage.SDCard;

/**
 * 下载网页看图页的图片，原样存为 SD 卡 weidu 目录下的 fileName，完成后关闭进度框并提示
 */
class ImageWebHelper extends AsyncTask<Void, Void, Boolean> {
	private ImageWebViewActivity activity;
	private File file;

	ImageWebHelper(ImageWebViewActivity activity) {
		this.activity = activity;
		this.file = new File(SDCard.path, activity.fileName);
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		try {
			file.getParentFile().mkdirs();
			InputStream in = new HttpClient().get(activity.imageUrl).asStream();
			OutputStream out = new FileOutputStream(file);
			try {
				// Copies in 4096-byte chunks until read returns -1 at the end of the stream.
				byte[] buf = new byte[4096];
				int len;
				while ((len = in.read(buf)) != -1) {
					out.write(buf, 0, len);
				}
			} finally {
				out.close();
				in.close();
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception deletes the partly written file, so no truncated image is left at the
			// target path.
			file.delete();
			return false;
		}
	}

	@Override
	protected void onPostExecute(Boolean ok) {
		activity.progressDialog.dismiss();
		activity.downloading = false;
		// A false result leaves saved unset, so the user can try again.
		activity.saved = ok;
		Toast.makeText(activity, ok ? "图片已保存到" + file : "保存失败", Toast.LENGTH_SHORT).show();
	}
}
