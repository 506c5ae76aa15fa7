/*
 * Shows one network image that can be zoomed by buttons and gestures. With a network, onCreate
 * reads "url", keeps its last path segment as fileName and asks ImageLoader for the drawable. If a
 * drawable comes back at once, it becomes the bitmap, and a ZoomState is created and shared by the
 * zoom view and a ZoomGestureListener before resetZoom centres it. The zoom and download buttons
 * get listeners that receive this activity and its package-private fields. Without a network, only
 * the back button is wired.
 */
package weidu.mini.weibo;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ZoomControls;

import weidu.mini.com.R;
import weidu.mini.util.NetworkUtil;
import weidu.mini.image.ImageLoader;
import weidu.mini.ui.ImageZoomView;
import weidu.mini.ui.ZoomGestureListener;
import weidu.mini.ui.ZoomState;

public class ImageViewActivity extends Activity {
	
	private ImageZoomView zoomView;
	ZoomState zoomState;
	ZoomGestureListener gestureListener;
	
	ImageHelper saveTask;
	Bitmap bitmap;
	private ImageLoader imageLoader;
	/**
	 * Returns null for null; any drawable that is not a BitmapDrawable makes the cast throw.
	 */
	public static Bitmap toBitmap(Drawable drawable) {
		return drawable != null ? ((BitmapDrawable) drawable).getBitmap() : null;
	}
	ProgressDialog progressDialog = null;
	Boolean downloading = false;
	Boolean saved = false;
	String fileName = "";
	private String imageUrl = "";
	
	/**
	 * Centers the pan at (0.5, 0.5) and sets zoom to 1. zoomState must exist first, which holds
	 * once a bitmap was set (in onCreate or in ImageLoadCallback).
	 */
	final void resetZoom() {
		
		zoomState.setPanX(0.5f);
		zoomState.setPanY(0.5f);
		// Only the pan is set when there is no bitmap; zoom and the observer update need one.
		if (bitmap != null) {
			zoomState.setZoom(1.0f);

			zoomState.notifyObservers();
		}
	}
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	this.setContentView(R.layout.image);
    	imageLoader = new ImageLoader(this.getApplicationContext());
    	
    	Button backButton = (Button)this.findViewById(R.id.returnBtn);
	    backButton.setOnClickListener(new ReturnClickListener(this));
	    
	    
    	zoomView = (ImageZoomView)this.findViewById(R.id.pic);
    	
    	if (NetworkUtil.isNetworkAvailable(this)) {
			//如果有网络,则加载图片
		    final Intent intent = getIntent();
		    if (null != intent) {
		    	Bundle args = intent.getExtras();
		    	if (args != null && args.containsKey("url")) {
		    		imageUrl = args.getString("url");
		    		
		    		// The last path segment becomes the file name, e.g. ".../large/abc.jpg" gives
		    		// "abc.jpg". Because split drops trailing empty parts, "a/b/" gives "b".
		    		String[] arr = imageUrl.split("/");
		    		fileName = arr[arr.length - 1];
		    		
		    		// When the image is not returned at once, none of the zoom setup below runs
		    		// here.
		    		Drawable drawable = imageLoader.loadZoomDrawable(imageUrl,zoomView,new ImageLoadCallback(this));
		    		if (drawable != null) {
		    			bitmap = toBitmap(drawable);
		    			if (bitmap != null) {
		    				zoomView.setImage(bitmap);
		    				zoomState = new ZoomState();
		    				zoomView.setZoomState(zoomState);
		    				gestureListener = new ZoomGestureListener(); 
		    				gestureListener.setZoomState(zoomState);
		    				zoomView.setOnTouchListener(gestureListener);
		    				resetZoom();
		    			}
		    		}
		    	}
		    }
		    
		    //设置就按钮的事件监听
		    ZoomControls zoomControls = (ZoomControls)this.findViewById(R.id.zoomCtrl);
		    // Zoom and download are wired only on this branch, so without a network these buttons
		    // do nothing.
		    zoomControls.setOnZoomInClickListener(new ZoomInListener(this));
		    zoomControls.setOnZoomOutClickListener(new ZoomOutListener(this));
		    
		    Button downloadButton = (Button)this.findViewById(R.id.downBtn);
		    downloadButton.setOnClickListener(new DownloadClickListener(this));
		    
    	}
	}
	
	
}
