package weidu.mini.epub;

/**
 * An epub converted to txt: its title ("" when the book has none) and the txt path.
 */
public class EpubBook {
	private String title = "";
	private String path;

	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getPath() {
		return path;
	}
	public void setPath(String path) {
		this.path = path;
	}
}
