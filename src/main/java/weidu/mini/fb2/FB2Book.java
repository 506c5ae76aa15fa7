package weidu.mini.fb2;

/**
 * An fb2 file converted to txt: its title ("" when the book has none) and the txt path.
 */
public class FB2Book {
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
