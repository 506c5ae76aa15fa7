/*
 * Downloads one URL to a file in two phases. The long constructor reads any saved progress, opens
 * the connection from that offset and records the file size. download() then streams the body into
 * the _t file, logs the total after every chunk and renames the file when complete. stop() can be
 * called from another thread to end the loop after the current chunk. The separate getAsynFileInfo
 * resolves a link's final URL, extension and size on a background thread.
 */
package weidu.mini.download;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.SocketTimeoutException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import weidu.mini.http.HttpClient;
import weidu.mini.http.HttpException;
import weidu.mini.http.Response;
import weidu.mini.pojo.WeiduError;
import weidu.mini.sqlite.WeiduDbHelper;

/**
 * 文件下载。下载中的文件名后加 "_t"，已下载的长度按线程记在 bookdownthread 表里，暂停后再下载时从那里续传；
 * 下完后改回正式文件名，并把下载记录标为完成(bookState 1)。
 */
public class FileDownloader {
	/**
	 * A sentinel used as fileSize when the response gives no length.
	 */
	public static final int UNKNOWN_SIZE = 123456789; //大小未知
	private Context context;
	/**
	 * The shared database helper that stores per-URL thread progress and the book's download
	 * state.
	 */
	private WeiduDbHelper db = WeiduDbHelper.INSTANCE;
	private HttpClient http = new HttpClient();
	private String downloadUrl;
	private File saveFile;
	private File tempFile;
	/**
	 * The response opened by the long constructor. download() reads its body, so the constructor
	 * must have succeeded first.
	 */
	private Response res;
	private int fileSize = 0;
	private int downloadSize = 0;
	/** 线程id:已下载长度 */
	private Map<Integer, Integer> data = new HashMap<Integer, Integer>();
	/**
	 * volatile so that stop() on another thread is seen by the download loop.
	 */
	private volatile boolean exit = false;

	public interface DownlaodFileInfoCallback {
		public void Loaded(DownlaodFileInfo data, WeiduError error);
	}

	public FileDownloader(Context context) {
		this.context = context;
	}

	/**
	 * 在后台取下载地址的真实地址与大小，回到调用者的线程回调。失败时 data 为 null，error 里是 HTTP 状态码，超时为 999
	 */
	public void getAsynFileInfo(final String url, final String title, final String suffix, final WeiduError error, final DownlaodFileInfoCallback callback) {
		// Created on the calling thread, so the callback runs there. That thread needs a Looper.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message message) {
				// The error passed in is the same object that setError fills, so on failure the
				// caller reads the code and message from it.
				callback.Loaded((DownlaodFileInfo) message.obj, error);
			}
		};
		new Thread() {
			public void run() {
				DownlaodFileInfo info = null;
				try {
					Response r = http.get(url);
					// Only the headers are needed, so the body stream is closed at once. getUrl is
					// then read as the final address.
					r.asStream().close();
					String realUrl = r.getUrl();
					String name = realUrl.substring(realUrl.lastIndexOf('/') + 1);
					// Example: ".../abc.txt" gives name "abc.txt" and extension "txt". A name
					// without a dot falls back to the suffix argument.
					String ext = name.contains(".") ? name.substring(name.lastIndexOf('.') + 1) : suffix;
					info = new DownlaodFileInfo(realUrl, ext, title, size(r));
				} catch (Exception e) {
					setError(error, e);
				}
				// The message is sent on success and on failure, so the callback always runs. On
				// failure info is null.
				handler.sendMessage(handler.obtainMessage(0, info));
			}
		}.start();
	}

	/**
	 * 连接下载地址并取得文件大小；有已下载的部分时从其后续传。只用一个线程，temp 记为线程记录的说明
	 */
	public FileDownloader(Context context, String url, String saveDir, int threadNum, String fileName, String temp, WeiduError error) {
		this.context = context;
		this.downloadUrl = url;
		saveFile = new File(saveDir, fileName);
		tempFile = new File(saveDir, fileName + "_t");
		try {
			Map<Integer, Integer> logdata = db.GetDownThread(context, url);
			// Saved progress is used only when log rows exist and the _t file is still on disk.
			// Example: a log of {1: 4096} resumes at 4096.
			if (logdata.size() > 0 && tempFile.exists()) {
				data.putAll(logdata);
				for (int len : logdata.values()) {
					downloadSize += len;
				}
			}
			res = http.get(url, downloadSize);
			// 206 Partial Content means the server honoured the offset. Any other status restarts
			// from zero and drops the logged progress.
			if (res.getStatusCode() != 206) { //服务器不续传，从头下载
				downloadSize = 0;
				data.clear();
			}
			long len = res.getLength();
			// The reported length covers only the remaining bytes, so the offset is added.
			// Example: resuming at 4096 with 10000 bytes left gives 14096.
			fileSize = len < 0 ? UNKNOWN_SIZE : (int) len + downloadSize;
			// A fresh start replaces any old rows with a single thread record at 0.
			if (data.isEmpty()) {
				data.put(1, 0);
				db.DeleteDownThread(context, url);
				db.AddDownThread(context, url, temp, data);
			}
		} catch (Exception e) {
			// Failures are reported only through error. res may then be null, so the caller should
			// check error before calling download.
			setError(error, e);
		}
	}

	public int getFileSize() {
		return fileSize;
	}

	/**
	 * 下载到临时文件，每写一段就记下进度并报告已下载的总长度；stop() 后正常返回。最后一次报告等于文件大小
	 */
	public int download(DownloadProgressListener listener) throws Exception {
		tempFile.getParentFile().mkdirs();
		RandomAccessFile out = new RandomAccessFile(tempFile, "rw");
		InputStream in = res.asStream();
		try {
			// Truncating to the logged length drops any bytes written after the last progress
			// update, so the file and the log agree before appending.
			out.setLength(downloadSize);
			out.seek(downloadSize);
			byte[] buffer = new byte[8192];
			int len;
			// exit is checked before each read, so stop() takes effect after at most one more 8 KB
			// chunk.
			while (!exit && (len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
				downloadSize += len;
				data.put(1, downloadSize);
				// Progress is stored after every chunk, so a stopped or interrupted download
				// resumes from the last chunk that was written.
				db.UpdateDownThread(context, downloadUrl, data);
				// The final total is held back here so that its report comes only after the rename
				// and the database updates.
				if (downloadSize != fileSize) {
					listener.onDownloadSize(downloadSize);
				}
			}
		} finally {
			in.close();
			out.close();
		}
		// Only a count equal to fileSize counts as complete and is renamed and marked done. A
		// stopped download keeps its _t file and thread log for resuming.
		if (downloadSize == fileSize) {
			tempFile.renameTo(saveFile);
			db.DeleteDownThread(context, downloadUrl);
			db.UpdateBookDown(context, 1, new Date(), downloadUrl);
			listener.onDownloadSize(downloadSize);
		}
		return downloadSize;
	}

	public void stop() {
		exit = true;
	}

	private static int size(Response r) {
		long len = r.getLength();
		return len < 0 ? UNKNOWN_SIZE : (int) len;
	}

	/**
	 * An HTTP status above 0 becomes the code. A socket-timeout cause becomes "999", and any other
	 * failure leaves the code unchanged. The message is always copied.
	 */
	private static void setError(WeiduError error, Exception e) {
		if (e instanceof HttpException && ((HttpException) e).getStatusCode() > 0) {
			error.setCode(String.valueOf(((HttpException) e).getStatusCode()));
		} else if (e.getCause() instanceof SocketTimeoutException) {
			error.setCode("999");
		}
		error.setMessage(e.getMessage());
	}
}
