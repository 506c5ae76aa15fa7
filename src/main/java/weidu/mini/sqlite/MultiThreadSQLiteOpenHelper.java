/*
 * Records, for each thread, whether it is still using the writable database, and closes the shared
 * helper only when no thread is. getWritableDatabase marks the calling thread as in use, and
 * closeIfNeeded clears that mark. Both methods lock the helper, so marking and closing never
 * interleave. Each thread should pair its get with a closeIfNeeded on that same thread.
 */
package weidu.mini.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.Map;
import java.util.WeakHashMap;

public abstract class MultiThreadSQLiteOpenHelper extends SQLiteOpenHelper {

	public MultiThreadSQLiteOpenHelper(Context context, final String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	private final static String TAG = "MULTI-THREAD-DB-HELPER"; // 记录标签

	/** 用以记录使用与否 **/
	private WeakHashMap<Thread, Boolean> states = new WeakHashMap<Thread, Boolean>();

	@Override public SQLiteDatabase getWritableDatabase() {
		synchronized (this) {
			Thread currentThread = Thread.currentThread(); // 当前线程
			states.put(currentThread, true); // 保持打开状态
			return super.getWritableDatabase(); // 尝试获取Database
		}
	}

	/**
	 * Returns true only when it closed. A thread that never opened still gets a false entry, which
	 * does not stop the close. Because the map holds its thread keys weakly, entries for threads
	 * that have been collected drop out.
	 */
	public boolean closeIfNeeded() {
		synchronized (this) {
			Thread currentThread = Thread.currentThread(); // 当前线程
			states.put(currentThread, false); // 标记为不再使用
			boolean mustBeClosed = true; // 是否需要关闭
			for(Map.Entry<Thread, Boolean> entry : states.entrySet()) {
				Thread thread = entry.getKey();
				Boolean opened = entry.getValue();
				if(thread != null && opened != null && opened) {
					mustBeClosed = false;
				}
			}
			if(mustBeClosed) {
				super.close(); // 关闭
			}
			return mustBeClosed;
		}
	}

}
