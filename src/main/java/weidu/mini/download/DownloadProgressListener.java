/*
 * Single-method callback through which a download reports an int size.
 */
package weidu.mini.download;

public abstract interface DownloadProgressListener {
	public abstract void onDownloadSize(int size);
}
