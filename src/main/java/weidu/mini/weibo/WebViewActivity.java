package weidu.mini.weibo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import weidu.mini.com.R;
import weidu.mini.exception.ApiException;
import weidu.mini.oauth.ApiRequest;
import weidu.mini.oauth.AuthSession;

public class WebViewActivity extends Activity {

    LinearLayout loadingLayout;

    /**
     * True only when the "do" extra equals 1.
     */
    boolean fromAuth = false;

    //Data
    StatusService service;
    AuthSession authResult;

    String key = "";

    /**
     * Counts calls to retryLoadUser for the life of this activity.
     */
    int retryCount = 0;

    /**
     * Returns "" when an ApiException is thrown, and onCreate treats that as the failure signal.
     * The session is stored on WeiboService right after the token arrives, before the address is
     * built.
     */
    private String buildAuthUrl() {
        String url = "";
               
        WeiboService.init();
        WeiboService manager = WeiboService.getInstance();
        this.service = manager.getStatusService();
        
        try {                           
            authResult = this.service.getRequestToken("weidu://OAuthActivity");

            WeiboService.getInstance().setAuthSession(authResult);

            // The appended parameters ask for the mobile page layout and force a fresh login.
            url = this.service.getAuthorizationUrl(authResult)+"&display=mobile&forcelogin=true";

        } catch (ApiException e) {
            e.printStackTrace();
        }

        return url;
    }

    /**
     * Returns the first run of 6 to 10 digits, or "" if there is none. For example,
     * "uid=12345678&x" gives "12345678". A 12-digit run yields only its first 10 digits, because
     * the quantifier stops at 10.
     */
    public static String extractUid(String str) {
        Pattern p = Pattern.compile("[0-9]{6,10}");
        Matcher m = p.matcher(str);
        if(m.find()){
            return m.group(0);
        }
        return "";     
    }

    // Tries loading the user once more; gives up after the second attempt
    static void retryLoadUser(WebViewActivity activity, ApiRequest request, String token, String tokenSecret) {
        // The counter rises before the test, so only the call that lifts it from 0 to 1 sends
        // loadUser. Every later call only increments it.
        activity.retryCount++;
        if (activity.retryCount < 2) {
            activity.service.loadUser(request.getUserId(), new AuthUserCallback(activity, request, token, tokenSecret));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview);

        Button returnButton = (Button)findViewById(R.id.returnbtn);
        returnButton.setOnClickListener(new WebViewReturnClickListener(this));

        this.loadingLayout = (LinearLayout)findViewById(R.id.moreloading);
        loadingLayout.setVisibility(View.VISIBLE);

        WebView webView = (WebView)findViewById(R.id.web);

        Intent intent = getIntent();
        if (!intent.equals(null)) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                if (bundle.containsKey("key")) {
                    this.key = bundle.getString("key");
                }
                if (bundle.containsKey("do")) {
                    if (bundle.getInt("do") == 1) {
                        this.fromAuth = true;
                    }
                 }
            }
        }

        // Building the address also sets service and authResult, which retryLoadUser relies on.
        String url = this.buildAuthUrl();
        if (!url.equals("")) {
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setSupportZoom(true);
            webView.getSettings().setBuiltInZoomControls(true);
            webView.loadUrl(url);
        } else {
            // 取不到请求令牌：不再转圈，提示失败
            loadingLayout.setVisibility(View.GONE);
            Toast.makeText(getApplicationContext(), "登录页面加载失败，请稍后再试", Toast.LENGTH_SHORT).show();
        }

        // The client is set after loadUrl has already been called.
        webView.setWebViewClient(new AuthWebViewClient(this,webView));
    }

}
