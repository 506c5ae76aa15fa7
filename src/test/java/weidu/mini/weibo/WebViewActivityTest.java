/*
 * Tests the web sign-in screen against a local server that each test starts first and stops
 * afterwards. accountLink fetches an authorise page over HTTP and pulls out one account's link.
 * signIn runs the request token, authorisation link and access token through StatusService with no
 * screen, sets the session as current, and other test classes call it statically. One test taps an
 * account and checks what comes back and what is stored; the other stops the server first and
 * checks the failure toast.
 */
package weidu.mini.weibo;

import static weidu.mini.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stub.Servers;
import stub.StubServer;
import weidu.mini.TestSupport;
import weidu.mini.com.R;
import weidu.mini.http.HttpClient;
import weidu.mini.model.Account;
import weidu.mini.oauth.AuthSession;
import weidu.mini.storage.AccountStore;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {
	private StubServer server;

	@Before
	public void setUp() throws Exception {
		TestSupport.reset();
		server = Servers.start(RuntimeEnvironment.getApplication());
	}

	@After
	public void tearDown(){
		server.stop();
	}


	//the stand-in's authorise page: the link of the named account
	static String accountLink(String authorizeUrl, String name) throws Exception {
		String page = new HttpClient().get(authorizeUrl).asString();
		// The name goes into the pattern unquoted, so it must hold no regex metacharacters; the
		// first link whose text is exactly the name is taken.
		Matcher m = Pattern.compile("href=\"([^\"]+)\">" + name + "<").matcher(page);
		// The page itself is the failure message, so a missing account shows what was served.
		assertTrue(page, m.find());
		return m.group(1);
	}

	//signs the named account in, as the sign-in screen does, and makes it the current one
	public static long signIn(String name) throws Exception {
		StatusService api = WeiboService.getInstance().getStatusService();
		AuthSession session = api.getRequestToken("weidu://OAuthActivity");
		// The verifier is the oauth_verifier query parameter of the chosen account's link.
		String verifier = Uri.parse(accountLink(api.getAuthorizationUrl(session), name)).getQueryParameter("oauth_verifier");
		WeiboService.setRequest(api.getAccessToken(session, verifier));
		return WeiboService.getSession().getUserId();
	}

	@Test
	public void signInHandsBackTheStoredAccount() throws Exception {
		WebViewActivity a = Robolectric.buildActivity(WebViewActivity.class).setup().get();
		WebView web = (WebView) a.findViewById(R.id.web);
		String page = shadowOf(web).getLastLoadedUrl();
		assertTrue(page, page.endsWith("&display=mobile&forcelogin=true"));
		// the user taps 小月 on the authorise page: the WebView asks its client about the callback link
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, accountLink(page, "小月")));
		waitFor(a::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		Account book = (Account) shadowOf(a).getResultIntent().getSerializableExtra("book");
		assertEquals("小月", book.getName());
		assertEquals("sina", book.getType());
		assertEquals("1690002", book.getUid());
		assertEquals(book.getToken(), WeiboService.getSession().getToken());
		// The same token must be in the current session and in the store's first sina account,
		// showing the screen both signed in and saved the account.
		assertEquals(book.getToken(), new AccountStore(a).getAccounts("sina").get(0).getToken());
	}

	@Test
	public void signInPageThatCannotBeHadSaysSo() throws Exception {
		// With the server stopped before setup, the authorise page cannot load.
		server.stop();
		WebViewActivity a = Robolectric.buildActivity(WebViewActivity.class).setup().get();
		assertEquals(View.GONE, a.loadingLayout.getVisibility());
		assertEquals("登录页面加载失败，请稍后再试", ShadowToast.getTextOfLatestToast());
	}
}
