/*
 * Immutable result of resolving a download link. It carries the final URL, the extension, the
 * title and the size in bytes.
 */
package weidu.mini.download;

/**
 * 下载地址的信息：转向后的真实地址、文件后缀、书名与文件大小(未知时为 123456789)
 */
public class DownlaodFileInfo {
	private String realUrl;
	private String suffix;
	private String name;
	/**
	 * Held as an int, so sizes are limited to the int range.
	 */
	private int size;

	public DownlaodFileInfo(String realUrl, String suffix, String name, int size) {
		this.realUrl = realUrl;
		this.suffix = suffix;
		this.name = name;
		this.size = size;
	}
	public String getRealUrl() {
		return realUrl;
	}
	public String getSuffix() {
		return suffix;
	}
	public String getName() {
		return name;
	}
	public int getSize() {
		return size;
	}
}
