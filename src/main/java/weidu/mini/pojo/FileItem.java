/*
 * Mutable bean for one entry of a file listing: name, path, suffix, an int icon and a folder flag,
 * with plain accessors; fields start at Java defaults, so name, path and suffix are null until
 * set.
 */
package weidu.mini.pojo;

/**
 * 文件浏览中的一项
 */
public class FileItem {
	private String name;
	private String path;
	private String suffix;
	private int icon;
	private boolean folder;

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getPath() {
		return path;
	}
	public void setPath(String path) {
		this.path = path;
	}
	public String getSuffix() {
		return suffix;
	}
	public void setSuffix(String suffix) {
		this.suffix = suffix;
	}
	public int getIcon() {
		return icon;
	}
	public void setIcon(int icon) {
		this.icon = icon;
	}
	public boolean isFolder() {
		return folder;
	}
	public void setFolder(boolean folder) {
		this.folder = folder;
	}
}
