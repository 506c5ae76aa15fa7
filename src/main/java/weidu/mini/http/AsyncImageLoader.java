/*
 * The asynchronous loads run on a thread pool shared by all loaders, where each method consults
 * the memory map, the SD cache or the network, and post hands the result to the callback on the
 * main thread. fetch and loadFromCache both end in remember, which wraps the bitmap and stores a
 * soft reference keyed by URL, so later calls for that URL can be answered from memory. Only
 * loadDrawable and the one-argument loadFromCache answer on the caller's thread.
 */
package weidu.mini.http;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.commons.codec.digest.DigestUtils;

import weidu.mini.storage.SDCard;

/**
 * 异步加载图片。先查内存缓存(软引用，每个 loader 一份：界面回收自己的图，不碰别的界面的)，再查 SD 卡缓存(<sd>/weidu/cache，文件名是地址的 MD5)，
 * 最后从网络取。取图在后台线程，回调在 UI 线程，取不到时回调 null。
 */
public class AsyncImageLoader {

	public interface ImageCallback {
		public void imageLoaded(Drawable imageDrawable, ImageView imageView, String imageUrl);
	}

	public interface ImageCallback4 {
		public void imageLoaded(Drawable imageDrawable, String imageUrl);
	}

	/**
	 * Keyed by full URL; a ConcurrentHashMap because pool threads and the caller's thread read and
	 * write it at the same time.
	 */
	private final Map<String, SoftReference<BitmapDrawable>> imageCache = new ConcurrentHashMap<String, SoftReference<BitmapDrawable>>();
	/**
	 * Static, so all loaders share three worker threads and at most three loads run at once.
	 */
	private static final ExecutorService pool = Executors.newFixedThreadPool(3);
	/**
	 * Bound to the main looper so every callback runs on the UI thread.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	private Context context;

	public AsyncImageLoader(Context context){
		this.context = context;
	}

	static String cacheName(String url){
		// 32-char hex MD5 of the URL, so any URL maps to a file-name-safe key.
		return DigestUtils.md5Hex(url);
	}

	//内存中的图片；界面回收过的不再使用
	private Drawable fromMemory(String url){
		SoftReference<BitmapDrawable> ref = imageCache.get(url);
		BitmapDrawable d = ref == null ? null : ref.get();
		// A collected reference or a recycled bitmap counts as a miss and the image is loaded
		// again.
		return d == null || d.getBitmap().isRecycled() ? null : d;
	}

	private Drawable remember(String url, Bitmap bitmap){
		// A failed decode or cache miss stays out of the map and yields null.
		if (bitmap == null){
			return null;
		}
		BitmapDrawable d = new BitmapDrawable(context.getResources(), bitmap);
		imageCache.put(url, new SoftReference<BitmapDrawable>(d));
		return d;
	}

	//同步读缓存：内存，再 SD 卡
	public Drawable loadFromCache(String url){
		Drawable d = fromMemory(url);
		// An SD hit is put into memory too.
		return d != null ? d : remember(url, new SDCard().getImage(cacheName(url)));
	}

	//异步只读缓存(无网络时用)
	public void loadFromCache(final String url, final ImageView imageView, final ImageCallback callback){
		pool.execute(new Runnable() {
			public void run() {
				post(callback, loadFromCache(url), imageView, url);
			}
		});
	}

	public void loadFromNet(final String url, final ImageCallback4 callback){
		pool.execute(new Runnable() {
			public void run() {
				// No size limit, always saved to the SD cache, and memory is not checked first.
				final Drawable d = fetch(url, -1, true);
				handler.post(new Runnable() {
					public void run() {
						callback.imageLoaded(d, url);
					}
				});
			}
		});
	}

	/**
	 * 从网络取图。maxSize 为宽高上限(-1 不限)，save 时存入 SD 卡缓存。
	 */
	public void loadFromNet(final String url, final int maxSize, final ImageView imageView, final boolean save, final ImageCallback callback){
		pool.execute(new Runnable() {
			public void run() {
				post(callback, fetch(url, maxSize, save), imageView, url);
			}
		});
	}

	/**
	 * 内存中有时直接返回；否则返回 null，在后台读 SD 卡缓存(save 时)或网络后回调。
	 */
	public Drawable loadDrawable(final String url, final int maxSize, final ImageView imageView, final boolean save, final ImageCallback callback){
		Drawable d = fromMemory(url);
		if (d != null){
			return d;
		}
		pool.execute(new Runnable() {
			public void run() {
				// Without save the SD cache is skipped and the image comes straight from the
				// network.
				Drawable cached = save ? loadFromCache(url) : null;
				post(callback, cached != null ? cached : fetch(url, maxSize, save), imageView, url);
			}
		});
		return null;
	}

	private void post(final ImageCallback callback, final Drawable d, final ImageView imageView, final String url){
		handler.post(new Runnable() {
			public void run() {
				callback.imageLoaded(d, imageView, url);
			}
		});
	}

	private Drawable fetch(String url, int maxSize, boolean save){
		Bitmap bitmap;
		// Network and read failures give null rather than an exception.
		try {
			InputStream is = new HttpClient().get(url).asStream();
			try {
				// decodeStream returns null for data that isn't an image; that null then skips
				// scaling and saving.
				bitmap = BitmapFactory.decodeStream(is);
			} finally {
				is.close();
			}
		} catch (HttpException e) {
			return null;
		} catch (IOException e) {
			return null;
		}
		// Shrinks so the longer side equals maxSize, keeping the aspect ratio: 1600x1200 with
		// maxSize 800 gives scale 0.5 and 800x600.
		if (bitmap != null && maxSize > 0 && Math.max(bitmap.getWidth(), bitmap.getHeight()) > maxSize){
			float scale = (float) maxSize / Math.max(bitmap.getWidth(), bitmap.getHeight());
			bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale), true);
		}
		// The SD cache keeps the scaled bitmap, not the downloaded one.
		if (bitmap != null && save){
			new SDCard().saveImage(cacheName(url), bitmap);
		}
		return remember(url, bitmap);
	}
}
