/*
 * Serializable holder for one book's metadata: name, type, file path, icon, a position, a
 * percentage string, description and charset. Each public constant is the string key for one
 * field, and the rest of the class is plain getters and setters with no validation.
 */
package weidu.mini.pojo;

import android.graphics.drawable.Drawable;

import java.io.Serializable;

public class Book implements Serializable{
	
	/**
	 * The id key is "_id" rather than "id". The other keys follow their field names, except
	 * BOOKDESC, whose value starts with an upper-case B.
	 */
	public static final String ID = "_id";
	public static final String BOOKNAME = "bookName";
	public static final String BOOKTYPE = "bookType";
	public static final String BOOKPATH = "bookPath";
	public static final String BOOKICON = "bookIcon";
	public static final String BOOKPOS = "bookPos";
	public static final String BOOKPER = "bookPercent";
	public static final String BOOKDESC = "BookDesc";
	public static final String CHARSET = "bookCharset";
	
	private static final long serialVersionUID = 18786755L;
	
	private long id;
	private String bookName;
	private String bookType;
	private String bookPath;
	private Drawable bookIcon;
	/**
	 * The position is kept as an int, while the matching percentage in bookPercent is a String
	 * rather than a number.
	 */
	private int bookPos;
	private String bookPercent;
	private String bookDesc;
	private String bookCharset;
	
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
	public String getBookType() {
		return bookType;
	}
	public void setBookType(String bookType) {
		this.bookType = bookType;
	}
	public String getBookPath() {
		return bookPath;
	}
	public void setBookPath(String bookPath) {
		this.bookPath = bookPath;
	}
	public Drawable getBookIcon() {
		return bookIcon;
	}
	public void setBookIcon(Drawable bookIcon) {
		this.bookIcon = bookIcon;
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
	public String getBookDesc() {
		return bookDesc;
	}
	public void setBookDesc(String bookDesc) {
		this.bookDesc = bookDesc;
	}
	
	public String getBookCharset() {
		return bookCharset;
	}
	public void setBookCharset(String bookCharset) {
		this.bookCharset = bookCharset;
	}
}
