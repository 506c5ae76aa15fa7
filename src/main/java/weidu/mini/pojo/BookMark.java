/*
 * Serializable bookmark record holding the book it belongs to, a position and percentage string, a
 * text string and a creation time. Public constants give each field's string key, and the
 * accessors store values unchanged.
 */
package weidu.mini.pojo;

import java.io.Serializable;
import java.util.Date;

public class BookMark implements Serializable{
	private static final long serialVersionUID = 557661L;
	
	public static final String ID = "_id";
	public static final String BOOKID = "bookId";
	public static final String BOOKNAME = "bookName";
	public static final String BOOKPOS = "bookPos";
	public static final String BOOKPER = "bookPercent";
	/**
	 * BOOKTEXT's value is "bookTxt", matching the field name rather than the constant name, and
	 * CREATE maps to createTime.
	 */
	public static final String BOOKTEXT = "bookTxt";
	public static final String CREATE = "createTime";
	
	private long id;
	/**
	 * bookId is a long like Book's id, while bookPos and bookPercent mirror Book's int and String
	 * fields of the same names.
	 */
	private long bookId;
	private String bookName;
	private int bookPos;
	private String bookPercent;
	private String bookTxt;
	private Date createTime;
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public long getBookId() {
		return bookId;
	}
	public void setBookId(long bookId) {
		this.bookId = bookId;
	}
	public String getBookName() {
		return bookName;
	}
	public void setBookName(String bookName) {
		this.bookName = bookName;
	}
	public int getBookPos() {
		return bookPos;
	}
	public void setBookPos(int bookPos) {
		this.bookPos = bookPos;
	}
	public String getBookPercent() {
		return bookPercent;
	}
	public void setBookPercent(String bookPercent) {
		this.bookPercent = bookPercent;
	}
	public String getBookTxt() {
		return bookTxt;
	}
	public void setBookTxt(String bookTxt) {
		this.bookTxt = bookTxt;
	}
	public Date getCreateTime() {
		return createTime;
	}
	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}
	
	
}
