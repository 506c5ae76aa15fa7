/*
 * Tests the profile screen in four cases. One's own profile is built from HomeActivity.account and
 * then filled from the server, and another user's profile is reached by a deep link with follow
 * and unfollow. A lookup uses an unknown name, and the at and share actions let the shared user
 * appear on ShareUserListActivity until a long press removes it. setUp clears HomeActivity.account
 * and signs in, and each test opens the screen with the intent form it checks: empty, a deep link,
 * an at extra, or a User under key.
 */
package weidu.mini.weibo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static weidu.mini.weibo.StatusViewActivityTest.text;
import static weidu.mini.weibo.WebViewActivityTest.signIn;
import static weidu.mini.TestSupport.waitFor;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;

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
import weidu.mini.model.Account;
import weidu.mini.model.User;

@RunWith(RobolectricTestRunner.class)
public class UserInfoActivityTest {
	private StubServer server;

	@Before
	public void setUp() throws Exception {
		TestSupport.reset();
		// Cleared so that each test sees only an account it sets itself.
		HomeActivity.account = null;
		server = Servers.start(RuntimeEnvironment.getApplication());
		signIn("读书人");
	}

	@After
	public void tearDown(){
		server.stop();
	}

	private static UserInfoActivity open(Intent intent){
		return Robolectric.buildActivity(UserInfoActivity.class, intent).setup().get();
	}

	@Test
	public void ownProfileShowsTheAccountThenItsCountsAndOpensItsLists() throws Exception {
		// With no extras the screen shows the account in HomeActivity.account, and its name
		// appears before any server answer.
		HomeActivity.account = new Account();
		HomeActivity.account.setName("读书人");
		UserInfoActivity a = open(new Intent());
		assertEquals("读书人", text(a, R.id.name));
		// The address arrives with the server's profile, so once it shows, the follow and fan
		// counts are filled too.
		waitFor(() -> text(a, R.id.addr).equals("北京"));
		assertEquals("2", text(a, R.id.gznum));
		assertEquals("2", text(a, R.id.fsnum));
		// One's own profile has no follow button.
		assertEquals(View.GONE, a.findViewById(R.id.jgzlayout).getVisibility());

		a.findViewById(R.id.fslayout).performClick();
		Intent fans = shadowOf(a).getNextStartedActivity();
		assertEquals(UserListActivity.class.getName(), fans.getComponent().getClassName());
		assertEquals("fan", fans.getStringExtra("key"));
		// 1690001 is the signed-in user's id, so the fans list opens for that user.
		assertEquals(1690001L, fans.getLongExtra("ouid", 0));
		a.findViewById(R.id.wblayout).performClick();
		Intent statuses = shadowOf(a).getNextStartedActivity();
		assertEquals(StatusPageActivity.class.getName(), statuses.getComponent().getClassName());
		assertEquals("use", statuses.getStringExtra("key"));

		// the title menu: 人气用户
		a.findViewById(R.id.label).performClick();
		// menuDialog is read after the title click has shown it; item 3 of its list opens the
		// popular-users list, key pop.
		ListView menu = (ListView) a.menuDialog.findViewById(R.id.mlist);
		menu.performItemClick(null, 3, 0);
		assertEquals("pop", shadowOf(a).getNextStartedActivity().getStringExtra("key"));
	}

	@Test
	public void linkedUserIsFollowedAndUnfollowed() throws Exception {
		// The name after @ in the id parameter picks the user to show.
		UserInfoActivity a = open(new Intent(Intent.ACTION_VIEW, Uri.parse("weidu://UserInfoActivity/?id=@阿敏")));
		// the layout already says 加关注: wait for the relation itself (the tag it sets)
		waitFor(() -> a.findViewById(R.id.jgzlayout).getTag() != null);
		assertEquals("加关注", text(a, R.id.jgztxt));
		// The pronoun text follows the loaded user's profile.
		assertEquals("她", text(a, R.id.attxt));
		a.findViewById(R.id.jgzlayout).performClick();
		waitFor(() -> text(a, R.id.jgztxt).equals("取消关注"));
		assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
		// the server keeps it: a new screen shows the relation
		UserInfoActivity b = open(new Intent(Intent.ACTION_VIEW, Uri.parse("weidu://UserInfoActivity/?id=@阿敏")));
		waitFor(() -> text(b, R.id.jgztxt).equals("取消关注"));
		b.findViewById(R.id.jgzlayout).performClick();
		waitFor(() -> text(b, R.id.jgztxt).equals("加关注"));
	}

	@Test
	public void unknownNameShowsTheFailure() throws Exception {
		// at names a user the server does not know.
		UserInfoActivity a = open(new Intent().putExtra("at", "无此人"));
		waitFor(() -> a.findViewById(R.id.loadingLayout).getVisibility() == View.GONE);
		assertEquals("用户资料加载失败", ShadowToast.getTextOfLatestToast());
		// The name field keeps the requested name even though loading failed.
		assertEquals("无此人", text(a, R.id.name));
	}

	@Test
	public void atAndShareWriteAStatusAndTheSharedUserIsListed() throws Exception {
		User user = new User();
		user.setId(1690003);
		user.setScreenName("老周");
		UserInfoActivity a = open(new Intent().putExtra("key", user));
		a.findViewById(R.id.atlayout).performClick();
		Intent at = shadowOf(a).getNextStartedActivity();
		assertEquals(WriteViewActivity.class.getName(), at.getComponent().getClassName());
		// The at action starts the writer with @, the screen name and a trailing space.
		assertEquals("@老周 ", at.getStringExtra("status"));
		a.findViewById(R.id.sharelayout).performClick();
		// Sharing also records the user for ShareUserListActivity.
		assertTrue(shadowOf(a).getNextStartedActivity().getStringExtra("status").contains("@老周"));

		ShareUserListActivity list = Robolectric.buildActivity(ShareUserListActivity.class).setup().get();
		ListView users = (ListView) list.findViewById(R.id.list);
		// Exactly one entry, the user shared above; this list has no header, since item 0 is that
		// user.
		assertEquals(1, users.getAdapter().getCount());
		users.performItemClick(null, 0, 0);
		User opened = (User) shadowOf(list).getNextStartedActivity().getSerializableExtra("key");
		assertEquals(1690003, opened.getId());
		assertEquals("老周", opened.getScreenName());
		// a long press takes the user off the list
		users.getOnItemLongClickListener().onItemLongClick(users, null, 0, 0);
		assertEquals(0, users.getAdapter().getCount());
		// A fresh screen still shows none, so the removal was stored and not only taken off the
		// adapter.
		ShareUserListActivity again = Robolectric.buildActivity(ShareUserListActivity.class).setup().get();
		assertEquals(0, ((ListView) again.findViewById(R.id.list)).getAdapter().getCount());
	}
}
