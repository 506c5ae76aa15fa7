package weidu.mini.weibo;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.Button;

import weidu.mini.com.R;

public class WebBrowserActivity extends Activity {

    WebView webView;
    
    /**
     * The last address given to loadPage, always carrying a scheme prefix.
     */
    String url;

    /**
     * Settings and the client are applied before loadUrl, so even the first request runs with
     * JavaScript and zoom enabled.
     */
    final void loadPage(String pageUrl) {
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.getSettings().setSupportZoom(true);
        this.webView.getSettings().setBuiltInZoomControls(true);
        this.webView.setWebViewClient(new BrowserWebViewClient(this));
        this.webView.loadUrl(pageUrl);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webbrowser);
        this.setProgress(100);
        this.webView = (WebView) this.findViewById(R.id.web);
        
        Intent intent = this.getIntent();
        if (intent != null) {
            Uri data = intent.getData();
            if (data != null) {                       
                this.url = data.getQueryParameter("id");
                if (!this.url.startsWith("http://") && !this.url.startsWith("https://")) {
                    this.url = "http://" + this.url;
                }
                loadPage(this.url);
            } else {
                // The "url" extra is consulted only when the intent has no data Uri. With neither
                // source, no page is loaded.
                Bundle bundle = intent.getExtras();
                if (bundle != null) {
                    if (bundle.containsKey("url")) {
                        this.url = bundle.getString("url");
                        if (!this.url.startsWith("http://") && !this.url.startsWith("https://")) {
                            this.url = "http://" + this.url;
                        }
                        loadPage(this.url);
                    }
                }
            }
        }

        //Views
        Button backButton = (Button)findViewById(R.id.backbtn);
        backButton.setOnClickListener(new BrowserBackClickListener(this));
        
        Button refreshButton = (Button)findViewById(R.id.refreshbtn);
        refreshButton.setOnClickListener(new BrowserRefreshClickListener(this));
    }

}
