/*
 * Serializable record linking an icon image and its name to a download entry through bookDownId.
 * The constants give the string key for each field, with "_id" for id, and the accessors only get
 * and set.
 */
package weidu.mini.pojo;

import android.graphics.drawable.Drawable;

import java.io.Serializable;

public class BookDownIcon implements Serializable{
	
	private static final long serialVersionUID = 3322111L;
	
	public static final String ID = "_id";
	public static final String BOOKDOWNID = "bookDownId";
	public static final String BOOKICON = "bookIcon";
	public static final String BOOKICONNAME = "bookIconName";
	
	private long id;
	/**
	 * bookDownId is a long, the same type as the id field of BookDownInfo.
	 */
	private long bookDownId;
	private Drawable bookIcon;
	private String bookIconName;
	
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public long getBookDownId() {
		return bookDownId;
	}
	public void setBookDownId(long bookDownId) {
		this.bookDownId = bookDownId;
	}
	public Drawable getBookIcon() {
		return bookIcon;
	}
	public void setBookIcon(Drawable bookIcon) {
		this.bookIcon = bookIcon;
	}
	public String getBookIconName() {
		return bookIconName;
	}
	public void setBookIconName(String bookIconName) {
		this.bookIconName = bookIconName;
	}
	

}
