/*
 * Manages files under a "weidu" folder on external storage, mostly a "cache" subfolder of PNG
 * images keyed by file name. Static helpers check whether storage is mounted and test, count or
 * delete files relative to path. Instance methods save and load cached bitmaps, and clear the
 * cache either directly or on a worker thread that reports back through a Handler to a
 * BooleanCallBack. Most operations first call canUse, and when storage is not mounted they do
 * nothing or return a sentinel.
 */
package weidu.mini.storage;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class SDCard
{
	/**
	 * Computed once when the class loads and ends in a separator, so relative names append
	 * directly, e.g. root + "/weidu/" + "cache".
	 */
	public static String path = getPath()+File.separator+"weidu"+File.separator;
	public static String getPath()
	{
		return Environment.getExternalStorageDirectory().toString();
	}
	
	
	/**
	 * True only for MEDIA_MOUNTED; a read-only mount counts as unusable.
	 */
	public static boolean canUse()
	{
		String status = Environment.getExternalStorageState();
		return status.equals(Environment.MEDIA_MOUNTED);
	}
	
	/**
	 * A null or empty path lists the storage root instead; listFiles gives null when the path is
	 * not a readable directory.
	 */
	public File[] getFiles(String path)
	{
		String s = ((path == null) || ("".equals(path)))?getPath():path;
		File file = new File(s);
		File[] fileArr = file.listFiles();
		return fileArr;
	}
		
	/**
	 * p is relative to path; a missing file and unmounted storage are both silent no-ops, and the
	 * delete result is ignored.
	 */
	public static void delFile(String p)
	{
		if(canUse())
		{
			String s = path+p;
			File file = new File(s);
			if(file.exists())
			{
				file.delete();
			}
		}
	}
	
	public static void delCacheImage(String name)
	{
		if(canUse())
		{
			String p = path+"cache"+File.separator+name;
			File file = new File(p);
			if(file.exists())
			{
				file.delete();
			}
		}
	}
	
	/**
	 * Returns the same codes as haveFile, for path + "cache/" + name.
	 */
	public static int cacheHaveFile(String name)
	{
		String p = path+"cache"+File.separator+name;
		return haveFile(p);
	}
	
	/**
	 * -1 means storage is unusable or the target does not exist; otherwise the count of direct
	 * entries, files and folders alike.
	 */
	public static int fileCount(String p)
	{
		int c = -1;
		String s = path+p;
		if(canUse())
		{
			File file = new File(s);
			if(file.exists())
			{
				c = file.list().length;
			}
		}
		return c;
	}
	
	/** 1: 存在, 2: 存储不可用, 3: 不存在 */
	public static int haveFile(String p)
	{
		// Starts at 1 (exists) and is overwritten with 3 or 2; unlike the other helpers, p is a
		// full path, not one relative to path.
		int s = 1;
		String path = p;
		if(canUse())
		{
			File file = new File(path);
			if(!file.exists())
			{
				s = 3;
			}
		}else
		{
			s=2;
		}
		return s;
	}
	
	/** 清空图片缓存  */
	public void clearCache(final BooleanCallBack booleanCallBack){
		// The no-argument Handler binds to the calling thread's Looper, so clearCache must be
		// called from a thread that has one, such as the main thread, and the callback runs there.
		final Handler handler = new Handler()
		{
			public void handleMessage(Message message)
			{
				if (message.obj != null) booleanCallBack.Loaded((Boolean) message.obj);
				else booleanCallBack.Loaded(null);
			}
		};
		new Thread(){
			public void run()
			{
				// Runs on the worker thread; clearCacheImage's result is true in every case.
				Boolean b = clearCacheImage();
				Message message = handler.obtainMessage(0, b);
				handler.sendMessage(message);
			}
		}.start();
	}

	/**
	 * Deletes only plain files directly inside cache and leaves subfolders alone; returns true on
	 * every path, including unmounted storage or a missing folder, and ignores each delete result.
	 */
	public boolean clearCacheImage(){
		if(canUse()){
			File dir = new File(path+"cache");
			if(dir.exists())
			{
				String[] children = dir.list();
				for (int i=0; i<children.length; i++) {//只删除文件，跳过子目录
					File temp = new File(dir, children[i]);
					if (!temp.isDirectory()) {
						temp.delete();
					}
				}
			}else 
			{
				return true;
			}
			return true;
		}else
		{
			return true;
		}
	}
	
	/**
	 * Receives clearCache's result on the thread that created its Handler.
	 */
	public interface BooleanCallBack{
		void Loaded(Boolean s);
	}
	
	/**
	 * Without cover, a file already saved under name is kept.
	 */
	public void saveImage(String name, Bitmap image)
	{
		saveImage(name, image, false);
	}
	
	/**
	 * cover=true always overwrites; cover=false writes only when the file is absent. The cache
	 * folder is created on demand, and PNG is lossless so the quality 90 has no effect.
	 */
	public void saveImage(String name, final Bitmap image, boolean cover)
	{
		if(image != null && canUse())
		{
			try
			{
				File dir = new File(path+"cache");
				if(!dir.exists()){
					dir.mkdirs();
				}
					File f = new File(path+"cache"+File.separator+name);
					boolean b = cover; 
					if(!cover){
						 if(!f.exists()){
							b=true; 
						 }
					 }
					if(b){
						try{
							// The image is encoded fully in memory before the file is created, so
							// an OutOfMemoryError during encoding leaves no file; that error is
							// swallowed and the save is skipped.
							ByteArrayOutputStream bytes = new ByteArrayOutputStream();
							image.compress(Bitmap.CompressFormat.PNG, 90, bytes);
				            f.createNewFile(); 
				            FileOutputStream fo = new FileOutputStream(f);
				            fo.write(bytes.toByteArray());
				            fo.close();
			            }catch (OutOfMemoryError e) {
						} 
					}
			}
			catch (FileNotFoundException e)
			{
				e.printStackTrace();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Returns null when storage is unusable, the file is missing, decoding fails or memory runs
	 * out; otherwise the decoded bitmap of cache/name.
	 */
	public Bitmap getImage(String name)
	{
		if(canUse())
		{
			String imgPath = path+"cache"+File.separator+name;
			File file;
			file = new File(imgPath);
			if(file.exists())
			{
				Bitmap bitmap;
				try {
					 bitmap = BitmapFactory.decodeFile(imgPath);
					 if(bitmap != null){
						 return bitmap;
					 }
				} catch (OutOfMemoryError e) { 
				}
			}else
			{
				return null;
			}
		}else
		{
			return null;
		}
		return null;
	}
}
