/*
 * Holds static, process-wide state shared across screens: the book being read, an operation
 * string, and lists of books to add and delete. AddBook and DelBook create their list on first use
 * and append to it with no duplicate check.
 */
package weidu.mini.config;

import java.util.ArrayList;
import java.util.List;

import weidu.mini.pojo.Book;

public class AppVers {
	//当前阅读书籍
	public static Book readBook;
	//操作
	public static String op;
	//添加书籍
	public static List<Book> addBooks;
	                      
	public static void AddBook(Book book){
		if(AppVers.addBooks==null){
			AppVers.addBooks=new ArrayList<Book>();
		}
		AppVers.addBooks.add(book);
	}
	
	//删除书籍
    public static List<Book> delBooks;
	                      
	public static void DelBook(Book book){
		if(AppVers.delBooks==null){
			AppVers.delBooks=new ArrayList<Book>();
		}
		AppVers.delBooks.add(book);
	}
}
