package weidu.mini.umd;

/**
 * A umd file converted to txt: its title and the txt path.
 */
public class UMDBook {
	private String path;
	private String title = "";
	private String author = "";

	public String getPath() {
		return path;
	}
	public void setPath(String path) {
		this.path = path;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setAuthor(String author) {
		this.author = author;
	}
}
