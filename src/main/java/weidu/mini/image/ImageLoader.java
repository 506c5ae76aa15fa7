/*
 * Adapts AsyncImageLoader's ImageView callback to one that takes any View by wrapping each
 * caller's callback in a Relay. Every load passes -1, so images are never scaled down.
 */
package weidu.mini.image;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import weidu.mini.http.AsyncImageLoader;
import weidu.mini.ui.ImageZoomView;

/**
 * 微博页面的图片加载，经由 AsyncImageLoader 取图和缓存。回调在 UI 线程，带回图片所属的视图，
 * 取不到时图片为 null。
 */
public class ImageLoader {

	public interface ImageCallback {
		public void imageLoaded(Drawable drawable, View view, String url);
	}

	private AsyncImageLoader loader;

	public ImageLoader(Context context){
		loader = new AsyncImageLoader(context);
	}

	//有缓存时直接返回，否则返回 null 并在取到后回调；useCache 时读写 SD 卡缓存
	public Drawable loadDrawable(String url, ImageView view, boolean useCache, final ImageCallback callback){
		// Without useCache a memory miss always goes to the network.
		return loader.loadDrawable(url, -1, view, useCache, new Relay(callback, null));
	}

	//只读缓存
	public void loadCachedDrawable(String url, ImageView view, final ImageCallback callback){
		loader.loadFromCache(url, view, new Relay(callback, null));
	}

	//缩放查看的大图
	public Drawable loadZoomDrawable(String url, final ImageZoomView view, final ImageCallback callback){
		// Passes no ImageView and always uses the SD cache; the Relay reports the zoom view
		// instead.
		return loader.loadDrawable(url, -1, null, true, new Relay(callback, view));
	}

	//把 AsyncImageLoader 的回调转给调用者；view 不为 null 时带回它
	private static class Relay implements AsyncImageLoader.ImageCallback {
		private ImageCallback callback;
		private View view;

		Relay(ImageCallback callback, View view){
			this.callback = callback;
			this.view = view;
		}

		public void imageLoaded(Drawable d, ImageView imageView, String url){
			// Other loads give the Relay no view, so the loader's ImageView is passed on.
			callback.imageLoaded(d, view != null ? view : imageView, url);
		}
	}
}
