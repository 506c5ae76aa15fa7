/*
 * Looks up the stored current book in the database and, if found, hands its name, charset, path
 * and saved position to the page view before calling restDraw.
 */
package weidu.mini.ui;

import android.content.Context;

import weidu.mini.pojo.Book;
import weidu.mini.sqlite.WeiduDbHelper;
import weidu.mini.storage.Native;

/**
 * 滑动翻页的测试视图: 打开书架上次打开的书 ("cookie"/"currentbook")
 */
public class PageTouchView extends TouchPageView {

	public PageTouchView(Context context) {
		super(context);
		String id = new Native(context).get("cookie", "currentbook");
		// An empty id means no book; any other id must parse as a long.
		Book book = id.equals("") ? null : WeiduDbHelper.INSTANCE.HaveBook(context, Long.parseLong(id));
		if (book != null) {
			setBookName(book.getBookName());
			initCharset(book.getBookCharset());
			setBookPath(book.getBookPath(), book.getBookPos());
			restDraw();
		}
	}
}
