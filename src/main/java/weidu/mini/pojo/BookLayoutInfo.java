/*
 * Pairs a RelativeLayout with a page index and the Book it shows. Unlike the other holders in this
 * package, it is not Serializable and has no key constants.
 */
package weidu.mini.pojo;

import android.widget.RelativeLayout;

public class BookLayoutInfo {
	
	private RelativeLayout bookLayout;
	private int pageIndex;
	private Book book;
	
	public RelativeLayout getBookLayout() {
		return bookLayout;
	}

	public void setBookLayout(RelativeLayout bookLayout) {
		this.bookLayout = bookLayout;
	}

	public int getPageIndex() {
		return pageIndex;
	}

	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}

	public Book getBook() {
		return book;
	}

	public void setBook(Book book) {
		this.book = book;
	}
	
}
