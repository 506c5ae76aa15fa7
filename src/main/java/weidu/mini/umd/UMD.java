/*
 * Plain holder for the fields decoded from a umd book. A decoder fills it through the setters, and
 * readers take back the title, author, chapter count, offsets and content. Only those five fields
 * have getters; the remaining setters simply store values.
 */
package weidu.mini.umd;

import java.util.List;

/**
 * The blocks read from a umd file.
 */
public class UMD {
	private int header;
	/**
	 * Title and author start as empty strings, so their getters return "" rather than null until a
	 * setter stores something else.
	 */
	private String title = "";
	private String author = "";
	private String year;
	private String month;
	private String day;
	private String gender;
	private String publisher;
	private String vendor;
	private int contentId;
	private int contentLength;
	private int fileSize;
	private byte[] covers;
	private int chapterNumber;
	/**
	 * Starts as a zero-length array, so getOffsets can be looped over before setOffsets runs; the
	 * getter returns this same array, so changes a caller makes to it show up here.
	 */
	private int[] offsets = new int[0];
	/**
	 * Raw Lists with no declared element type; they are stored as passed, not copied.
	 */
	private List chapterTitles;
	private List chapterContents;
	private String content;

	public void setHeader(int header) {
		this.header = header;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getAuthor() {
		return author;
	}
	public void setAuthor(String author) {
		this.author = author;
	}
	public void setYear(String year) {
		this.year = year;
	}
	public void setMonth(String month) {
		this.month = month;
	}
	public void setDay(String day) {
		this.day = day;
	}
	public void setGender(String gender) {
		this.gender = gender;
	}
	public void setPublisher(String publisher) {
		this.publisher = publisher;
	}
	public void setVendor(String vendor) {
		this.vendor = vendor;
	}
	public void setContentId(int contentId) {
		this.contentId = contentId;
	}
	public void setContentLength(int contentLength) {
		this.contentLength = contentLength;
	}
	public void setFileSize(int fileSize) {
		this.fileSize = fileSize;
	}
	public void setCovers(byte[] covers) {
		this.covers = covers;
	}
	public int getChapterNumber() {
		return chapterNumber;
	}
	public void setChapterNumber(int chapterNumber) {
		this.chapterNumber = chapterNumber;
	}
	public int[] getOffsets() {
		return offsets;
	}
	public void setOffsets(int[] offsets) {
		this.offsets = offsets;
	}
	public void setChapterTitles(List chapterTitles) {
		this.chapterTitles = chapterTitles;
	}
	public void setChapterContents(List chapterContents) {
		this.chapterContents = chapterContents;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
}
