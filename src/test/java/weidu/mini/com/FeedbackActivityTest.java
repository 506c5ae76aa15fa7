/*
 * Robolectric tests for the feedback screen reached from the menu, run against a stub server
 * started before each test. The first test checks the empty-text toast and then sends a message.
 * It then opens a fresh screen and reads back the listed question. The second test stops the
 * server before sending, so the error toast appears and the screen stays open.
 */
package weidu.mini.com;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import stub.Servers;
import stub.StubServer;
import weidu.mini.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {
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

	@Test
	public void feedbackSentAndListed() throws Exception {
		MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
		menu.findViewById(R.id.feedLayout).performClick();
		Intent open = shadowOf(menu).getNextStartedActivity();
		FeedbackActivity a = Robolectric.buildActivity(FeedbackActivity.class, open).setup().get();
		a.findViewById(R.id.sendbtn).performClick();
		assertEquals("请输入意见内容!", ShadowToast.getTextOfLatestToast());
		((EditText) a.findViewById(R.id.msgtext)).setText("翻页太慢");
		a.findViewById(R.id.sendbtn).performClick();
		// The send answers off the main thread; waitFor idles the looper until success finishes
		// the screen.
		TestSupport.waitFor(() -> a.isFinishing());
		assertEquals("意见发送成功，感谢您的帮助!", ShadowToast.getTextOfLatestToast());

		FeedbackActivity b = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
		ListView list = (ListView) b.findViewById(R.id.list);
		// Waits until the list turns VISIBLE before building row 0 through its adapter.
		TestSupport.waitFor(() -> list.getVisibility() == View.VISIBLE);
		View row = list.getAdapter().getView(0, null, list);
		// The stored question comes back with a trailing ？ and an empty answer.
		assertEquals("翻页太慢？", ((TextView) row.findViewById(R.id.asktxt)).getText().toString());
		assertEquals("", ((TextView) row.findViewById(R.id.answertxt)).getText().toString());
	}

	@Test
	public void networkErrorKeepsText() throws Exception {
		FeedbackActivity a = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
		// The server stops after the screen is built, so the send itself hits a network error.
		server.stop();
		((EditText) a.findViewById(R.id.msgtext)).setText("翻页太慢");
		a.findViewById(R.id.sendbtn).performClick();
		TestSupport.waitFor(() -> "网络错误，请重试!".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(a.isFinishing());
	}
}
