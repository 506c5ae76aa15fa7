/*
 * Serializable record for one book download: where it comes from, where it is saved, its sizes,
 * state counters, a timestamp and a key. Each public constant is the string key of a field, and
 * the class is otherwise plain getters and setters that store whatever they are given.
 */
package weidu.mini.pojo;

import java.io.Serializable;
import java.util.Date;

public class BookDownInfo implements Serializable{
	
	/**
	 * Keys cover every field except taskState, which has no constant here.
	 */
	public static final String ID = "_id";
	public static final String BOOKNAME = "bookName";
	public static final String BOOKFORMAT = "bookFormat";
	public static final String BOOKURL = "bookURL";
	public static final String BOOKSHOWSIZE = "bookShowSize";
	public static final String BOOKPWD = "bookPwd";
	public static final String BOOKPATH = "bookPath";
	public static final String BOOKCOMPLATE = "bookComplate";
	public static final String BOOKSTATE = "bookState";
	public static final String BOOKSIZE = "bookSize";
	public static final String FILENAME = "fileName";
	public static final String BOOKCONTINUE = "bookContinue";
	public static final String UPDATETIME = "updateTime";
	public static final String BOOKKEY = "bookKey";
	
	private static final long serialVersionUID = 133223L;
	
	private long id;
	private String bookName;
	private String bookFormat;
	private String bookURL;
	/**
	 * Size appears twice, as bookShowSize in free text and as bookSize in an int, and neither is
	 * derived from the other here.
	 */
	private String bookShowSize;
	private String bookPwd;
	private String bookPath;
	/**
	 * bookComplate, bookState and bookSize default to 0 as unset int fields, and the class puts no
	 * range on them.
	 */
	private int bookComplate;
	private int bookState;
	private int bookSize;
	private String fileName;
	/**
	 * taskState and bookContinue are set to 0 explicitly, the same value an int field gets by
	 * default, so these initializers change nothing at construction.
	 */
	private int taskState = 0;
	private int bookContinue = 0;

	/**
	 * setUpdateTime stores the caller's Date object itself, so later changes to that Date show
	 * through getUpdateTime.
	 */
	private Date updateTime;
	private String bookKey;
	
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public String getBookName() {
		return bookName;
	}
	public void setBookName(String bookName) {
		this.bookName = bookName;
	}
	public String getBookFormat() {
		return bookFormat;
	}
	public void setBookFormat(String bookFormat) {
		this.bookFormat = bookFormat;
	}
	public String getBookURL() {
		return bookURL;
	}
	public void setBookURL(String bookURL) {
		this.bookURL = bookURL;
	}
	public String getBookShowSize() {
		return bookShowSize;
	}
	public void setBookShowSize(String bookShowSize) {
		this.bookShowSize = bookShowSize;
	}
	public String getBookPwd() {
		return bookPwd;
	}
	public void setBookPwd(String bookPwd) {
		this.bookPwd = bookPwd;
	}
	public String getBookPath() {
		return bookPath;
	}
	public void setBookPath(String bookPath) {
		this.bookPath = bookPath;
	}
	public int getBookComplate() {
		return bookComplate;
	}
	public void setBookComplate(int bookComplate) {
		this.bookComplate = bookComplate;
	}
	public int getBookState() {
		return bookState;
	}
	public void setBookState(int bookState) {
		this.bookState = bookState;
	}
	public int getBookSize() {
		return bookSize;
	}
	public void setBookSize(int bookSize) {
		this.bookSize = bookSize;
	}
	public String getFileName() {
		return fileName;
	}
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	public int getTaskState() {
		return taskState;
	}
	public void setTaskState(int taskState) {
		this.taskState = taskState;
	}
	public int getBookContinue() {
		return bookContinue;
	}
	public void setBookContinue(int bookContinue) {
		this.bookContinue = bookContinue;
	}
	public Date getUpdateTime() {
		return updateTime;
	}
	public void setUpdateTime(Date updateTime) {
		this.updateTime = updateTime;
	}
	public String getBookKey() {
		return bookKey;
	}
	public void setBookKey(String bookKey) {
		this.bookKey = bookKey;
	}
	
}
