/*
 * Sets the app's database file name and version and creates its five tables: local books,
 * bookmarks, downloads, per-thread download progress and downloaded covers. The table names are
 * public constants that other code can use to build queries. An upgrade re-runs the same CREATE
 * statements, so it adds any missing tables but leaves the columns and rows of existing tables
 * unchanged.
 */
package weidu.mini.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class MyMultiThreadSQLiteOpenHelper extends MultiThreadSQLiteOpenHelper {

	/**
	 * 版本信息
	 */
	private static String DB_NAME="weidu.db";
	/**
	 * Raising this value, for example from 5 to 6, makes Android call onUpgrade the next time the
	 * helper opens an existing file of the older version.
	 */
	private static int DB_VERSION=5;
	public static final String TB_BOOK_NAME="books";//文件书表
	public static final String TB_BOOKMARK_NAME="bookmarks";//文件书签表
	public static final String TB_BOOKDOWN_NAME="bookdown";//下载书表
	public static final String TB_BOOKDOWNTHREAD_NAME="bookdownthread";//下载书线程表
	public static final String TB_BOOKDOWNICON_NAME="bookdownicon";//下载网络封面
	
	
	
	public MyMultiThreadSQLiteOpenHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		
		// IF NOT EXISTS lets onUpgrade run these statements again without failing on tables that
		// already exist.
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TB_BOOK_NAME + "(_id integer primary key,bookName varchar,bookType varchar,bookPath varchar,bookIcon blob,bookPos varchar,bookPercent varchar,BookDesc varchar,bookCharset varchar)");

		db.execSQL("CREATE TABLE IF NOT EXISTS " + TB_BOOKMARK_NAME + "(_id integer primary key,bookId NUMBER,bookName varchar,bookPos NUMBER,bookPercent varchar,bookTxt varchar,createTime DATETIME)");

		db.execSQL("CREATE TABLE IF NOT EXISTS " + TB_BOOKDOWN_NAME + "(_id integer primary key,bookName varchar,fileName varchar,bookFormat varchar,bookURL varchar,bookSize NUMBER,bookShowSize varchar,bookPwd varchar,bookPath varchar,bookComplate NUMBER,bookState NUMBER,bookContinue NUMBER,updateTime DATETIME,bookKey varchar)");

		db.execSQL("CREATE TABLE IF NOT EXISTS " + TB_BOOKDOWNTHREAD_NAME + "(_id integer primary key,bookUrl varchar,threadId integer,downLength integer,ThreadDesc varchar)");
		
		db.execSQL("CREATE TABLE IF NOT EXISTS " +TB_BOOKDOWNICON_NAME + "(_id integer primary key,bookDownId integer,bookIcon blob,bookIconName varchar)");

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// 升级时只补建缺少的表
		onCreate(db);
	}

}
