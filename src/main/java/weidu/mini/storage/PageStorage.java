/*
 * Passes every call straight to one Native instance built from the context; readString adds a type
 * check and returns the empty string when the value is missing or not a String.
 */
package weidu.mini.storage;

import android.content.Context;

/**
 * 页面缓存：按组（如用户 id）和键保存可序列化的对象，存在 Native 里。
 * 各页面用不同的名字读写，都是同一组操作。
 */
public class PageStorage {
	private Native store;

	public PageStorage(Context context){
		store = new Native(context);
	}

	//没有时为 null
	public Object readObject(String group, String key){
		return store.getObject(group, key);
	}

	public void saveObject(String group, String key, Object value){
		store.saveObject(group, key, value);
	}

	//保存的字符串，没有时为 ""
	public String readString(String group, String key){
		Object value = readObject(group, key);
		return value instanceof String ? (String) value : "";
	}

	public void remove(String group, String key){
		store.del(group, key);
	}

	/**
	 * read and load are aliases of readObject, as save and write are of saveObject.
	 */
	public Object read(String group, String key){
		return readObject(group, key);
	}

	public Object load(String group, String key){
		return readObject(group, key);
	}

	public void save(String group, String key, Object value){
		saveObject(group, key, value);
	}

	public void write(String group, String key, Object value){
		saveObject(group, key, value);
	}
}
