/*
 * Stores string key/value pairs and serialized objects in Android SharedPreferences files, each
 * picked by the name passed on every call. Save and delete methods edit one file and commit.
 * Lookups return "" for absent keys. Objects are written by toString, which uses Java
 * serialization and then Base64, and read back by toObject, which reverses both steps. So
 * saveObject and getObject round-trip only values that Java serialization accepts. The Context
 * given at construction is the only state and is shared by all calls.
 */
package weidu.mini.storage;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.codec.binary.Base64;

/**
 * @description 本地缓存
 */
public class Native
{
	/**
	 * Opens every preferences file this class touches; set once in the constructor.
	 */
	private Context context;

	public Native(Context context)
	{
		this.context = context;
	}

	/**
	 * Puts every entry of keyVals into one editor and commits once, so all pairs are written
	 * together; keys absent from the map keep their stored values.
	 */
	public void save(String name, Map<String, String> keyVals)
	{
		SharedPreferences MyPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = MyPreferences.edit();
		Set<String> keys = keyVals.keySet();
		for (Iterator<String> it = keys.iterator(); it.hasNext();)
		{
			String key = it.next();
			String val = keyVals.get(key);
			editor.putString(key, val);
		}
		editor.commit();
	}

	public void save(String name, String key, String val)
	{
		SharedPreferences MyPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = MyPreferences.edit();
		editor.putString(key, val);
		editor.commit();
	}

	/**
	 * Hands back the whole preferences file so callers can read values of types other than String.
	 */
	public SharedPreferences get(String name)
	{
		SharedPreferences MyPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
		return MyPreferences;
	}

	/**
	 * A missing key and a stored empty string both come back as "", so callers cannot tell them
	 * apart.
	 */
	public String get(String name, String key)
	{
		SharedPreferences MyPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
		String value = MyPreferences.getString(key, "");
		return value;
	}

	/**
	 * Every requested key appears in the result, mapped to "" when absent; duplicate keys collapse
	 * to a single entry.
	 */
	public Map<String, String> get(String name, List<String> keys)
	{
		Map<String, String> keyVals = new HashMap<String, String>();
		SharedPreferences preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
		for (String key : keys) {
			String value = preferences.getString(key, "");
			keyVals.put(key, value);
		}
		return keyVals;
	}

	/**
	 * Clears every key in the named file and commits.
	 */
	public void del(String name)
	{
		SharedPreferences MyPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
		if (MyPreferences != null)
		{
			SharedPreferences.Editor editor = MyPreferences.edit();
			editor.clear();
			editor.commit();
		}
	}
	
	/**
	 * Removes one key and commits; a key that is not there leaves the file unchanged.
	 */
	public void del(String name, String key)
	{
		SharedPreferences MyPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
		if (MyPreferences != null)
		{
			SharedPreferences.Editor editor = MyPreferences.edit();
			editor.remove(key);
			editor.commit();
		}
	}
	
	/**
	 * toString returns "" when serialization fails; in that case nothing is written and any value
	 * already under key is kept.
	 */
	public void saveObject(String name, String key, java.lang.Object val){
		String ret = toString(val);
		if(!ret.equals("")){
			save(name, key, ret);
		}
	}
	
	/**
	 * Both a missing key and a stored "" give null; otherwise the result is whatever toObject
	 * yields, which is itself null when decoding fails, and the caller must cast it.
	 */
	public java.lang.Object getObject(String name, String key){
		String ret = get(name, key);
		return (ret.equals(""))?null:toObject(ret);
	}  
	
	/** 
     * 把保存的字符串反序列化为对象 
     */  
    public java.lang.Object toObject(String str) {   
		java.lang.Object obj = null;
		// The stored text is Base64 of serialized bytes; input that is not a serialization stream
		// makes the ObjectInputStream constructor throw, which is caught below so the method
		// returns null.
		byte[] base64Bytes = Base64.decodeBase64(str.getBytes());  
		ByteArrayInputStream bais = new ByteArrayInputStream(base64Bytes);   
	      
	    try {
	         ObjectInputStream ois = new ObjectInputStream(bais);
	         try {
	        	 obj = ois.readObject();
	         } catch (ClassNotFoundException e) {
				e.printStackTrace();
			 } 
	    } catch (StreamCorruptedException e) {  
	           e.printStackTrace();  
	    } catch (IOException e) {
	           e.printStackTrace();   
	    }
        return obj;
    }
    
    /**  
     * 把要保存的对象序列化为string 
     */  
    public String toString(java.lang.Object obj) {
		// "" is the failure value that saveObject checks before writing.
		String ret=""; 
		ByteArrayOutputStream baos = new ByteArrayOutputStream();    
		ObjectOutputStream oos = null;  
		
		try {
			oos = new ObjectOutputStream(baos);
			oos.writeObject(obj);
			ret = new String(Base64.encodeBase64(baos.toByteArray())); 
		} catch (IOException e) {
		    e.printStackTrace(); 
        }
		      
        return ret;   
    }  
}
