/*
 * Stores and reads an e-book reader's data in SQLite through one shared instance: the library of
 * books, their bookmarks, download records keyed by URL, per-thread downloaded byte counts, and
 * icons saved for downloads. Nearly every method takes a Context, calls open(), runs its query,
 * then calls close() before returning. Rows are turned into Book, BookMark, BookDownInfo and
 * BookDownIcon objects by fixed column position, so each table's column order must match the
 * indices read below. AddBook by name first looks up an icon saved under the download id, then
 * inserts the book. Dates are stored as "yyyy-MM-dd HH:mm:ss" text.
 */
package weidu.mini.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import weidu.mini.data.Icons;
import weidu.mini.pojo.Book;
import weidu.mini.pojo.BookDownIcon;
import weidu.mini.pojo.BookDownInfo;
import weidu.mini.pojo.BookMark;
import weidu.mini.util.ImageUtil;

public class WeiduDbHelper {

	private static final String TAG = "MULTI-THREAD-DB-HELPER"; 
	/**
	 * Built eagerly when the class loads; the private constructor leaves this as the only
	 * instance.
	 */
	public static final WeiduDbHelper INSTANCE = new WeiduDbHelper(); 
	/**
	 * Null until the first open(), and set back to null when close() finds closeIfNeeded() true;
	 * read and written only inside synchronized(this).
	 */
	private MultiThreadSQLiteOpenHelper dbHelper; 

	private WeiduDbHelper() {} 

	/**
	 * Creates the helper on first use with the Context passed in; later Contexts are ignored until
	 * close() has cleared the helper. The lock stops two threads from each building their own
	 * helper.
	 */
	public SQLiteDatabase open(Context context) { 
		synchronized (this) { 
			if (dbHelper == null) { 
				dbHelper = new MyMultiThreadSQLiteOpenHelper(context); 
			} 
			return dbHelper.getWritableDatabase(); 
		} 
	} 

	/**
	 * Keeps the helper while closeIfNeeded() returns false, so the next open() reuses it instead
	 * of making a new one.
	 */
	public void close() { 
		synchronized (this) { 
			if (dbHelper != null) { 
				if (dbHelper.closeIfNeeded()) { 
					dbHelper = null; 
				} 
			} 
		} 
	} 
	
    /**
     * The id is pasted into the where clause. Returns the number of rows changed, which is 0 when
     * no book has that id.
     */
    public int UpdateBookPos(Context context,long id,int pos,String per) {
    	SQLiteDatabase db = open(context);  	 
    	ContentValues values = new ContentValues();
    	values.put("bookPos", pos);
    	values.put("bookPercent", per);
    	int i = db.update("books", values, "_id="+id , null);
    	close();
		return i;		
	}
    
    public int UpdateBookCharset(Context context,long id,String charset) {
    	SQLiteDatabase db = open(context);  	 
    	ContentValues values = new ContentValues();
    	values.put("bookCharset", charset);
    	int i = db.update("books", values, "_id="+id , null);
    	close();
		return i;		
	} 
    
    /**
     * Returns -1 when no book has this id; otherwise the value in column 5, which is bookPos.
     */
    public int GetBookPos(Context context,long bookId) {
    	int pos = -1;
    	SQLiteDatabase db = open(context); 
		Cursor cursor = db.query("books", null, "_id="+bookId, null, null, null, null);
		cursor.moveToFirst();
		if(!cursor.isAfterLast()) {
		 	pos = cursor.getInt(5);
		}
    	cursor.close();
		close();
		return pos;
	}
    
    /**
     * Returns null when nothing matches. Column 4, the icon blob, is skipped, so the returned Book
     * never carries an icon.
     */
    public Book HaveBook(Context context,long bookId) {
    	SQLiteDatabase db = open(context);  
		Book bk = null;
		Cursor cursor = db.query("books", null, "_id="+bookId, null, null, null, null);
		cursor.moveToFirst();
		if(!cursor.isAfterLast()) {
			Book book = new Book();
			book.setId(cursor.getLong(0));
			book.setBookName(cursor.getString(1));
			book.setBookType(cursor.getString(2));
			book.setBookPath(cursor.getString(3));
			book.setBookPos(cursor.getInt(5));
			book.setBookPercent(cursor.getString(6));
			book.setBookDesc(cursor.getString(7));
			book.setBookCharset(cursor.getString(8));
			bk = book;
		}
		cursor.close();
		close();
		return bk;
    }
    
    /**
     * Path is a bound argument; a null path is sent as the text "null". Only the first matching
     * row is read.
     */
    public Book HaveBook(Context context,String path) {
    	SQLiteDatabase db = open(context);  
		Book bk = null;
		Cursor cursor = db.query("books", null, "bookPath=?", new String[]{String.valueOf(path)}, null, null, null);
		cursor.moveToFirst();
		if(!cursor.isAfterLast()) {
			Book book = new Book();
			book.setId(cursor.getLong(0));
			book.setBookName(cursor.getString(1));
			book.setBookType(cursor.getString(2));
			book.setBookPath(cursor.getString(3));
			book.setBookPos(cursor.getInt(5));
			book.setBookPercent(cursor.getString(6));
			book.setBookDesc(cursor.getString(7));
			book.setBookCharset(cursor.getString(8));
			bk = book;
		}
		cursor.close();
		close();
		return bk;
    }
    
    /**
     * Icon choice: the icon stored for downId if there is one, otherwise the resource that Icons
     * picks from the name. The inserted row id is put on the Book, so a failed insert leaves the
     * id at -1.
     */
    public Book AddBook(Context context,String name,String type,String path,long downId) {
    	BookDownIcon icon = GetBookDownIcon(context,downId);
		Book book = new Book();
		book.setBookName(name);
		book.setBookPath(path);
		book.setBookType(type);
		if(icon!=null){
			book.setBookIcon(icon.getBookIcon());
		}else{
			Icons icons = new Icons();
			int rsid = icons.getIconId(name);
			Resources r = context.getResources(); 
			Drawable d = r.getDrawable(rsid);   
			if(d!=null) {
				book.setBookIcon(d);
			}
		}
		long id = AddBook(context,book);
		book.setId(id);
		return book;
    }
    
    /**
     * Columns without a Book value are sent as null. The icon, when present, is drawn to a Bitmap
     * and kept as PNG bytes; the quality value 100 makes no difference for lossless PNG.
     */
    public Long AddBook(Context context,Book book) {
    	
    	SQLiteDatabase db = open(context);  	 
    	ContentValues values = new ContentValues();
    	values.put("bookName", book.getBookName());
    	values.put("bookType", book.getBookType());
    	values.put("bookPath", book.getBookPath());
    	if(book.getBookIcon()!=null){
    		Bitmap bmp = ImageUtil.drawableToBitmap(book.getBookIcon());
    		ByteArrayOutputStream os = new ByteArrayOutputStream();  
    		bmp.compress(Bitmap.CompressFormat.PNG, 100, os);    		
    		values.put("bookIcon", os.toByteArray());
    	}
    	values.put("bookPos", book.getBookPos());
    	values.put("bookPercent", book.getBookPercent());
    	values.put("BookDesc", book.getBookDesc());
    	values.put("bookCharset", book.getBookCharset());
    	// "_id" is the null-column hack, so an empty ContentValues still inserts a row. insert
    	// returns -1 on error.
    	Long uid = db.insert("books", "_id", values);
    	close();
		return uid;		
	}
    
    /**
     * bookId is pasted into SQL as text, so it must be a number string. The book's bookmarks go
     * too, but only the count of deleted books is returned.
     */
    public int DelBook(Context context,String bookId) {
    	SQLiteDatabase db = open(context);  
    	int count = db.delete("books", "_id="+bookId, null);
    	db.delete("bookmarks", "bookId="+bookId, null);
		close();
		return count;
    }
    
    /**
     * Returns -1 when no book has this path. Only the first matching book and its bookmarks are
     * removed.
     */
    public int DelBookByPath(Context context,String path) {
    	int ret = -1;  
    	SQLiteDatabase db = open(context);  
		Cursor cursor = db.query("books", null, "bookPath=?", new String[]{String.valueOf(path)}, null, null, null);
		cursor.moveToFirst();
		if(!cursor.isAfterLast()) {
			long bookId = cursor.getLong(0);
			ret = db.delete("books", "_id="+bookId, null);
			db.delete("bookmarks", "bookId="+bookId, null);
		}
		cursor.close();
		close();
		return ret;
    }
    
    /**
     * Empties both books and bookmarks; the count covers only books.
     */
    public int DelBooks(Context context) {
    	SQLiteDatabase db = open(context);  
    	int count = db.delete("books", null, null);
    	db.delete("bookmarks", null, null);
		close();
		return count;
    }
    
    public int DelNotTxtBooks(Context context) {
    	// ret stays -1 when every book is of type txt; else it counts the books deleted.
    	int ret = -1;  
    	SQLiteDatabase db = open(context);  
		Cursor cursor = db.query("books", null, "bookType<>'txt'", null, null, null, null);
		cursor.moveToFirst();
		while(!cursor.isAfterLast()) {
			long bookId = cursor.getLong(0);
			// Math.max turns the starting -1 into 0 at the first delete. With three non-txt books:
			// -1 becomes 0+1=1, then 2, then 3.
			ret = Math.max(ret, 0) + db.delete("books", "_id="+bookId, null);
			db.delete("bookmarks", "bookId="+bookId, null);
			cursor.moveToNext();
		}
		cursor.close();
		close();
		return ret;
    }
    
    /**
     * Books of the given type in ascending _id order. Stored PNG bytes are turned back into a
     * Drawable.
     */
    public List<Book> GetBookList(Context context,String type) {
    	SQLiteDatabase db = open(context);      
		List<Book> bookList = new ArrayList<Book>();
     	Cursor cursor = db.query("books", null, "bookType=?", new String[]{String.valueOf(type)}, null, null, "_id ASC");
		cursor.moveToFirst();
		while(!cursor.isAfterLast()) {
			Book book = new Book();
			book.setId(cursor.getLong(0));
			book.setBookName(cursor.getString(1));
			book.setBookType(cursor.getString(2));
			book.setBookPath(cursor.getString(3));
			byte[] b = cursor.getBlob(4); 
			if(b!=null){
				Drawable icon = Drawable.createFromStream(new ByteArrayInputStream(b), "image");
				book.setBookIcon(icon);
			}
			book.setBookPos(cursor.getInt(5));
			book.setBookPercent(cursor.getString(6));
			book.setBookDesc(cursor.getString(7));
			book.setBookCharset(cursor.getString(8));
			bookList.add(book);
			cursor.moveToNext();
		}
		cursor.close();
		close();
		return bookList;
    }

    /**
     * Only txt books. The loop ends at the first row whose name is null, so rows after it are not
     * returned even if named.
     */
    public List<Book> GetBookList(Context context) {
    	SQLiteDatabase db = open(context); 
		List<Book> bookList = new ArrayList<Book>();
    	Cursor cursor = db.query("books", null, "bookType='txt'", null, null, null, "_id ASC");
		cursor.moveToFirst();
		while(!cursor.isAfterLast() && cursor.getString(1) != null) {
			Book book = new Book();
			book.setId(cursor.getLong(0));
			book.setBookName(cursor.getString(1));
			book.setBookType(cursor.getString(2));
			book.setBookPath(cursor.getString(3));
			byte[] b = cursor.getBlob(4); 
			if(b!=null){
				Drawable icon = Drawable.createFromStream(new ByteArrayInputStream(b), "image");
				book.setBookIcon(icon);
			}
			book.setBookPos(cursor.getInt(5));
			book.setBookPercent(cursor.getString(6));
			book.setBookDesc(cursor.getString(7));
			book.setBookCharset(cursor.getString(8));
			bookList.add(book);
			cursor.moveToNext();
		}
		cursor.close();
		close();
		return bookList;
    }
    
    /**
     * createTime is written in the same pattern GetBookMarkList parses. Returns the new row id, or
     * -1 on failure.
     */
    public Long AddBookMark(Context context,BookMark bookMark) {
    	SQLiteDatabase db = open(context); 
    	ContentValues values = new ContentValues();
    	values.put("bookId", bookMark.getBookId());
    	values.put("bookName", bookMark.getBookName());
    	values.put("bookPercent", bookMark.getBookPercent());
    	values.put("bookPos", bookMark.getBookPos());
    	values.put("bookTxt", bookMark.getBookTxt());
    	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    	values.put("createTime", dateFormat.format(bookMark.getCreateTime()));
    	Long uid = db.insert("bookmarks", "_id", values);
    	close();
		return uid;	
	}
    
    /**
     * bookId goes into the SQL as text; every bookmark of that book is removed.
     */
    public void DelBookMarks(Context context,String bookId) {
    	SQLiteDatabase db = open(context); 
    	db.delete("bookmarks", "bookId="+bookId, null);
    	close();
    }
    
    /**
     * Returns how many bookmarks had this _id, 0 or 1 when _id is unique.
     */
    public int DelBookMark(Context context,String markId) {
    	SQLiteDatabase db = open(context); 
    	int count = db.delete("bookmarks", "_id="+markId, null);
    	close();
		return count;	
	}
    
    /**
     * Newest first, by descending _id. A createTime that fails to parse is printed and left unset,
     * and the bookmark is still added.
     */
    public List<BookMark> GetBookMarkList(Context context,long id) {
    	SQLiteDatabase db = open(context); 
 		List<BookMark> bookList = new ArrayList<BookMark>();
     	Cursor cursor = db.query("bookmarks", null, "bookId="+id, null, null, null, "_id DESC");
 		cursor.moveToFirst();
 		while(!cursor.isAfterLast()) {
 			BookMark bookMark = new BookMark();
 			bookMark.setId(cursor.getLong(0));
 			bookMark.setBookId(cursor.getLong(1));
 			bookMark.setBookName(cursor.getString(2));
 			bookMark.setBookPos(cursor.getInt(3));
 			bookMark.setBookPercent(cursor.getString(4));
 			bookMark.setBookTxt(cursor.getString(5));
 			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
 			String time = cursor.getString(6);
 			try {
				bookMark.setCreateTime(dateFormat.parse(time));
			} catch (ParseException e) {
				e.printStackTrace();
			}
 			bookList.add(bookMark);
 			cursor.moveToNext();
 		}
 		cursor.close();
 		close();
 		return bookList;
     }
    
    /**
     * Removes only the bookdown rows for the URL; thread progress and the icon are removed through
     * DeleteDownThread and DeleteDownIcon.
     */
    public int DeleteBookDown(Context context,String url) {
    	SQLiteDatabase db = open(context);
    	int ret = db.delete("bookdown", "bookURL=?", new String[]{String.valueOf(url)});
     	close();
     	return ret;
    }
    
    /**
     * The last two columns, updateTime and bookKey, are written here but never read back by the
     * getters below, which stop at column 11.
     */
    public Long AddBookDown(Context context,BookDownInfo bookDown) {
    	SQLiteDatabase db = open(context); 
     	ContentValues values = new ContentValues();
    	values.put("bookName", bookDown.getBookName());
    	values.put("fileName", bookDown.getFileName());
    	values.put("bookFormat", bookDown.getBookFormat());
    	values.put("bookURL", bookDown.getBookURL());
    	values.put("bookSize", bookDown.getBookSize());
    	values.put("bookShowSize", bookDown.getBookShowSize());
    	values.put("bookPwd", bookDown.getBookPwd());
    	values.put("bookPath", bookDown.getBookPath());
    	values.put("bookComplate", bookDown.getBookComplate());
    	values.put("bookState", bookDown.getBookState());
    	values.put("bookContinue", bookDown.getBookContinue());
    	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    	values.put("updateTime", dateFormat.format(bookDown.getUpdateTime()));
    	values.put("bookKey", bookDown.getBookKey());
     	Long uid = db.insert("bookdown", null, values);
     	close();
     	return uid;    	
    }

    /**
     * Every UpdateBookDown overload matches rows by bookURL, so all rows sharing a URL change
     * together.
     */
    public void UpdateBookDown(Context context,String fileName,int size,String url) {
    	SQLiteDatabase db = open(context);
     	ContentValues values = new ContentValues();
    	values.put("fileName", fileName);
    	values.put("bookSize", size);
    	db.update("bookdown", values, "bookURL=?", new String[]{String.valueOf(url)});
    	close();   	
    }
   
    /**
     * Rewrites the URL key of the download row; bookdownthread rows hold the URL in their own
     * bookUrl column and are not changed here.
     */
    public void UpdateBookDown(Context context,String newUrl,String url) {
    	SQLiteDatabase db = open(context);
     	ContentValues values = new ContentValues();
    	values.put("bookURL", newUrl);
    	db.update("bookdown", values, "bookURL=?", new String[]{String.valueOf(url)});
    	close();
    }
    
    /**
     * The time is stored as text in the same pattern, so sorting by updateTime in GetBookDownList
     * follows time order.
     */
    public void UpdateBookDown(Context context,int bookState,Date updateTime,String url) {
    	SQLiteDatabase db = open(context);
     	ContentValues values = new ContentValues();
    	values.put("bookState", bookState);
    	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    	values.put("updateTime", dateFormat.format(updateTime));
    	db.update("bookdown", values, "bookURL=?", new String[]{String.valueOf(url)});
    	close();  
    }
    
    public void UpdateBookDown(Context context,int bookState,Date updateTime,int bookSize,String url) {
    	SQLiteDatabase db = open(context);
     	ContentValues values = new ContentValues();
    	values.put("bookState", bookState);
    	values.put("bookSize", bookSize);
    	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    	values.put("updateTime", dateFormat.format(updateTime));
    	db.update("bookdown", values, "bookURL=?", new String[]{String.valueOf(url)});
    	close();  
    }
    
    /**
     * Changes only bookContinue for the rows with this URL.
     */
    public void UpdateBookDownContinue(Context context,int bookContinue,String url) {
    	SQLiteDatabase db = open(context);
     	ContentValues values = new ContentValues();
    	values.put("bookContinue", bookContinue);
    	db.update("bookdown", values, "bookURL=?", new String[]{String.valueOf(url)});
    	close();  
    }

    /**
     * True when at least one download row has this URL.
     */
    public boolean HaveBookDown(Context context,String BOOKURL) {
    	SQLiteDatabase db = open(context);
    	boolean b = false;
     	Cursor cursor = db.query("bookdown", null, "bookURL=?", new String[]{String.valueOf(BOOKURL)}, null, null, "_id ASC");
		cursor.moveToFirst();
		if(!cursor.isAfterLast()) {
			b = true;
		}
		cursor.close();
		close();
     	return b;
    }
    
    /**
     * Counts rows with this key by walking the cursor; 0 when none.
     */
    public int HaveBookDownKey(Context context,String BOOKKEY) {
    	SQLiteDatabase db = open(context);
    	int n = 0;
     	Cursor cursor = db.query("bookdown", null, "bookKey=?", new String[]{String.valueOf(BOOKKEY)}, null, null, "_id ASC");
		cursor.moveToFirst();
		while(!cursor.isAfterLast()) {
			n++;
			cursor.moveToNext();
		}
		cursor.close();
		close();
     	return n;
    }
    
    /**
     * Matches only rows whose bookState is 0, so a URL present in any other state gives null.
     * Reads columns 0 to 11.
     */
    public BookDownInfo GetBookDown(Context context, String url) {
    	SQLiteDatabase db = open(context);
    	BookDownInfo bookDownInfo = null;
    	Cursor cursor = db.query("bookdown", null, "bookState= 0 and bookURL=?", new String[]{String.valueOf(url)}, null, null, null);
    	Boolean b = cursor.moveToFirst();
    	if(b)
    	{
    		bookDownInfo = new BookDownInfo();
    		bookDownInfo.setId(cursor.getLong(0));
    		bookDownInfo.setBookName(cursor.getString(1));
    		bookDownInfo.setFileName(cursor.getString(2));
    		bookDownInfo.setBookFormat(cursor.getString(3));
    		bookDownInfo.setBookURL(cursor.getString(4));
    		bookDownInfo.setBookSize(cursor.getInt(5));    
    		bookDownInfo.setBookShowSize(cursor.getString(6));
    		bookDownInfo.setBookPwd(cursor.getString(7));
    		bookDownInfo.setBookPath(cursor.getString(8));
    		bookDownInfo.setBookComplate(cursor.getInt(9));
    		bookDownInfo.setBookState(cursor.getInt(10));
    		bookDownInfo.setBookContinue(cursor.getInt(11));    		
    	}
    	cursor.close();
    	close();
    	return bookDownInfo;
    }
    
    /**
     * pageIndex starts at 0: pageSize 20 and pageIndex 2 give offset 40, that is rows 41 to 60 in
     * newest-updateTime order. state is pasted into the SQL. bookContinue is not read here.
     */
    public List<BookDownInfo> GetBookDownList(Context context,int state,int pageSize,int pageIndex,boolean forDown) {
    	SQLiteDatabase db = open(context);
		List<BookDownInfo> bookList = new ArrayList<BookDownInfo>();
		
     	String sql = "select * from bookdown where bookState="+state+" order by updateTime DESC "
    	 		+" limit ? Offset ? ";
		Cursor cursor = db.rawQuery(sql, new String[] {String.valueOf(pageSize), String.valueOf(pageIndex*pageSize)});
		cursor.moveToFirst();
		while(!cursor.isAfterLast()) {
			BookDownInfo bookDownInfo = new BookDownInfo();      
			bookDownInfo.setId(cursor.getLong(0));
			bookDownInfo.setBookName(cursor.getString(1));
			bookDownInfo.setFileName(cursor.getString(2));
			bookDownInfo.setBookFormat(cursor.getString(3));
			bookDownInfo.setBookURL(cursor.getString(4));
			bookDownInfo.setBookSize(cursor.getInt(5));    
			bookDownInfo.setBookShowSize(cursor.getString(6));
			bookDownInfo.setBookPwd(cursor.getString(7));
			bookDownInfo.setBookPath(cursor.getString(8));
			bookDownInfo.setBookComplate(cursor.getInt(9));
			bookDownInfo.setBookState(cursor.getInt(10));
			// When forDown is set, the stored bookComplate is replaced by the sum of downLength
			// over this URL's thread rows, e.g. threads at 300 and 500 give 800.
			if(forDown){
				int downSize = 0;
				// A second cursor on the same database while the outer one is still open; it is
				// closed before the next outer row.
				Cursor cursor2 = db.rawQuery("select threadId, downLength from bookdownthread where bookUrl=?", new String[]{bookDownInfo.getBookURL()});
				while(cursor2.moveToNext()){
					downSize += cursor2.getInt(1);
				}
				bookDownInfo.setBookComplate(downSize);
				cursor2.close();
			}
			bookList.add(bookDownInfo);
 			cursor.moveToNext();
 		}
 		cursor.close();
 		
 		close();
 		return bookList;
     }
    
    /**
     * Every download not in state 9, newest _id first, with progress always recomputed from the
     * thread rows.
     */
    public List<BookDownInfo> GetBookDownList(Context context) {
    	SQLiteDatabase db = open(context); 	  
		List<BookDownInfo> bookList = new ArrayList<BookDownInfo>();
     	Cursor cursor = db.query("bookdown", null, "bookState<>9", null, null, null, "_id DESC");
 		cursor.moveToFirst();
 		while(!cursor.isAfterLast()) {
 			BookDownInfo bookDownInfo = new BookDownInfo();
 			bookDownInfo.setId(cursor.getLong(0));
 			bookDownInfo.setBookName(cursor.getString(1));
 			bookDownInfo.setFileName(cursor.getString(2));
 			bookDownInfo.setBookFormat(cursor.getString(3));
 			bookDownInfo.setBookURL(cursor.getString(4));
 			bookDownInfo.setBookSize(cursor.getInt(5));    
 			bookDownInfo.setBookShowSize(cursor.getString(6));
 			bookDownInfo.setBookPwd(cursor.getString(7));
 			bookDownInfo.setBookPath(cursor.getString(8));
 			bookDownInfo.setBookComplate(cursor.getInt(9));
 			bookDownInfo.setBookState(cursor.getInt(10));
 			int downSize = 0;
 			Cursor cursor2 = db.rawQuery("select threadId, downLength from bookdownthread where bookUrl=?", new String[]{bookDownInfo.getBookURL()});
			while(cursor2.moveToNext()){
				downSize += cursor2.getInt(1);
			}
			bookDownInfo.setBookComplate(downSize);
			cursor2.close();
			bookList.add(bookDownInfo);
 			cursor.moveToNext();
 		}
 		cursor.close();
 		close();
 		return bookList;
     }
    
    /**
     * Inserts one row per map entry, threadId to bytes done, inside one transaction. If an
     * exception leaves the loop, endTransaction runs without the success mark and all these
     * inserts are rolled back.
     */
    public void AddDownThread(Context context,String url,String desc,Map<Integer, Integer> map) {
    	SQLiteDatabase db = open(context); 
    	db.beginTransaction();
    	try {
    		Set<Entry<Integer, Integer>> set = map.entrySet();
    		for(Entry<Integer, Integer> entry : set) {
    			ContentValues values = new ContentValues();
    			values.put("bookUrl", url);
    			values.put("threadId", entry.getKey());
    			values.put("downLength", entry.getValue());
    			values.put("ThreadDesc", desc);
    			db.insert("bookdownthread", null, values);
    		}
    		db.setTransactionSuccessful();    		
    	} finally {
    		db.endTransaction();
    	}
    	close();      	
    }
    
    /**
     * Updates downLength per threadId for this URL. An entry with no existing row changes nothing,
     * so rows must first be created by AddDownThread.
     */
    public void UpdateDownThread(Context context,String url,Map<Integer, Integer> map) {
    	SQLiteDatabase db = open(context); 
    	db.beginTransaction();
    	try {
    		Set<Entry<Integer, Integer>> set = map.entrySet();
    		for(Entry<Integer, Integer> entry : set) {
    			ContentValues values = new ContentValues();
    			values.put("downLength", entry.getValue());
    			// The thread id is pasted into the SQL while the URL is bound.
    			db.update("bookdownthread", values, "bookUrl=? and threadId="+String.valueOf(entry.getKey()), new String[]{String.valueOf(url)});
    		}
    		db.setTransactionSuccessful();    		
    	} finally {
    		db.endTransaction();
    	}
    	close();     	
    }
    
    /**
     * Removes all thread progress rows for the URL.
     */
    public void DeleteDownThread(Context context,String url) {
    	SQLiteDatabase db = open(context); 
    	db.delete("bookdownthread", "bookUrl=?", new String[]{String.valueOf(url)});
    	close();      
    }
    
    /**
     * Maps threadId to downLength; an empty map means no progress was saved. A repeated threadId
     * keeps the last row read.
     */
    public Map<Integer, Integer> GetDownThread(Context context,String url) {
    	SQLiteDatabase db = open(context);   
    	Cursor cursor = db.rawQuery("select threadId, downLength from bookdownthread where bookUrl=?", new String[]{url});
    	Map<Integer, Integer> data = new HashMap<Integer, Integer>();
    	while(cursor.moveToNext()) {
    		data.put(cursor.getInt(0), cursor.getInt(1));
    	} 
    	cursor.close();
    	close();
    	return data; 
     }
    
    /**
     * downId is compared as a quoted text literal, as in GetBookDownIcon.
     */
    public int DeleteDownIcon(Context context,long downId) {
    	SQLiteDatabase db = open(context);
    	int ret = db.delete("bookdownicon", "bookDownId='"+downId+"'", null);
     	close();
     	return ret;
    }
    
    /**
     * Returns -2 when the row is skipped, -1 when insert fails, otherwise the new row id. The
     * database is opened only when a row is actually written.
     */
    public Long AddBookDownIcon(Context context,BookDownIcon book) {
       	ContentValues values = new ContentValues();
    	values.put("bookDownId", book.getBookDownId());
    	boolean b = true;
    	if(book.getBookIcon()!=null){
    		// Uses the drawableToBitmap overload that takes a Context, unlike AddBook.
    		Bitmap bmp = ImageUtil.drawableToBitmap(context, book.getBookIcon());
    		ByteArrayOutputStream os = new ByteArrayOutputStream();  
    		bmp.compress(Bitmap.CompressFormat.PNG, 100, os);
    		int s = os.size();
    		// Logs every compressed icon size at error level under the tag "imgSize".
    		Log.e("imgSize", String.valueOf(s));
    		// an icon that compresses to exactly 2252 bytes is not stored
    		if(s==2252){
    			b = false;
    		}else{
    			values.put("bookIcon", os.toByteArray());
    		}
    	}
    	// bookIconName is stored even when there is no icon.
    	values.put("bookIconName", book.getBookIconName());
    	// -2 when nothing was inserted
    	Long uid = -2l;
    	if(b){
	    	SQLiteDatabase db = open(context); 	 
	    	uid = db.insert("bookdownicon", "_id", values);
	    	close();
    	}
		return uid;	
	}
    
    /**
     * First row for this download id, or null. Columns are _id, bookDownId, bookIcon,
     * bookIconName; a null blob leaves the icon unset.
     */
    public BookDownIcon GetBookDownIcon(Context context,long downId) {
    	SQLiteDatabase db = open(context); 
		BookDownIcon bk = null;
		Cursor cursor = db.query("bookdownicon", null, "bookDownId='"+downId+"'", null, null, null, null);
		cursor.moveToFirst();
		if(!cursor.isAfterLast()) { 
			bk = new BookDownIcon();
			bk.setId(cursor.getLong(0));
			bk.setBookDownId(cursor.getLong(1));
			byte[] b = cursor.getBlob(2); 
			if(b!=null) {
				Drawable icon = Drawable.createFromStream(new ByteArrayInputStream(b), "image");
				bk.setBookIcon(icon);
			}
			bk.setBookIconName(cursor.getString(3));
		}
		cursor.close();
		close();
		return bk;
    }

}
