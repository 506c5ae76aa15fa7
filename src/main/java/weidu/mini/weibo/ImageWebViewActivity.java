/*
 * Shows an image from the "url" extra inside a WebView with zoom enabled. The back and download
 * buttons get listeners built with this activity first. With a network, a small XHTML page is
 * built: a black background, and the image centred with a width of the screen minus 20 px. The URL
 * is escaped before it goes into the src attribute. The last path segment is kept in fileName, and
 * fileName, imageUrl, saved, downloading and progressDialog stay on package-private fields for
 * those listeners.
 */
package weidu.mini.weibo;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;

import weidu.mini.com.R;
import weidu.mini.util.NetworkUtil;

public class ImageWebViewActivity extends Activity {
    ImageWebHelper helper;
    ProgressDialog progressDialog = null;
	Boolean saved = false;
	Boolean downloading = false;
	String fileName = "";
	String imageUrl = "";
	private WebView webView;
	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	this.setContentView(R.layout.imagewebview);
    	Button backButton = (Button)this.findViewById(R.id.returnBtn);
	    backButton.setOnClickListener(new ReturnListener(this));
	    Button downButton = (Button)this.findViewById(R.id.downBtn);
	    downButton.setOnClickListener(new WebDownloadListener(this));
	    
	    // The WebView gets a transparent background, JavaScript, wide viewport and built-in zoom
	    // controls.
	    webView = (WebView) findViewById(R.id.web);
        // 设置背景颜色
        webView.setBackgroundColor(0);
        // 得到设置属性
        WebSettings settings = webView.getSettings();
        // 启用JavaScript
        settings.setJavaScriptEnabled(true);
        // 设置是否支持缩放
        settings.setSupportZoom(true);
        // 可任意比例缩放
        settings.setUseWideViewPort(true);
        // 设置显示缩放按钮
        settings.setBuiltInZoomControls(true);
        settings.setLightTouchEnabled(true);
	    
	    // Without a network the page stays blank, though the buttons are already wired.
	    if (NetworkUtil.isNetworkAvailable(this)) {
	    	//如果有网络,则加载图片
		    final Intent intent = getIntent();
		    if (null != intent) {
		    	Bundle args = intent.getExtras();
		        
		        if (args != null && args.containsKey("url")) {
		        	String url = args.getString("url");
		        	imageUrl = url;
		        	
		        	DisplayMetrics metrics = new DisplayMetrics();
		        	this.getWindowManager().getDefaultDisplay().getMetrics(metrics); 
		        	
		        	// 转义后再放入 HTML 属性中
		        	String safeUrl = url.replace("&", "&amp;").replace("'", "&#39;")
		        			.replace("\"", "&quot;").replace("<", "&lt;").replace(">", "&gt;");
		        	
		        	StringBuilder html = new StringBuilder();
		        	html.append("<!DOCTYPE html PUBLIC \"-//WAPFORUM//DTD XHTML Mobile 1.2//EN\" \"http://www.openmobilealliance.org/tech/DTD/xhtml-mobile12.dtd\">");
		        	// The image width is the screen width minus 20, e.g. 480 px gives 460.
		        	html.append("<html><body style='background-color:#000000'><table width='100%' height='100%'><tr><td valign='middle' style='text-align:center;'><img width='" + (metrics.widthPixels - 20) + "' src='" + safeUrl + "'/></td></tr></table></body></html>");

		        	// No base URL is given, so the image is fetched from the absolute URL in src.
		        	webView.loadDataWithBaseURL(null, html.toString(), "text/html",
		        			"utf-8", null);
		        	// fileName comes from the raw URL, not the escaped one, e.g. ".../pic/abc.jpg"
		        	// gives "abc.jpg".
		        	String[] arr = url.split("/");
		        	fileName = arr[arr.length - 1];
		        }
		    }
    	}	    
    }

}
