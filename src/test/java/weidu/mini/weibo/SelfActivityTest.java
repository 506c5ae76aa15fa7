/*
 * Checks the signed-in account's own screen. Another account first comments on this account's
 * first timeline status. The screen must then show a mention in its at list and the comment in its
 * comments list. The comment row's option dialog can reply, open the status or open the
 * commenter's profile. The test also checks the unread badge after sxbtn and that the share layout
 * opens the shared-user list.
 */
package weidu.mini.weibo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static weidu.mini.weibo.StatusListActivityTest.click;
import static weidu.mini.weibo.StatusListActivityTest.rowText;
import static weidu.mini.weibo.StatusListActivityTest.signIn;
import static weidu.mini.weibo.StatusViewActivityTest.answer;
import static weidu.mini.TestSupport.waitFor;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stub.Servers;
import stub.StubServer;
import weidu.mini.TestSupport;
import weidu.mini.com.R;
import weidu.mini.model.CommentInfo;
import weidu.mini.model.Status;
import weidu.mini.model.User;

@RunWith(RobolectricTestRunner.class)
public class SelfActivityTest {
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

	//the comment row's option dialog, then the chosen option
	private static Intent option(SelfActivity a, ListView comments, int option){
		click(comments, 1);
		Dialog dialog = ShadowDialog.getLatestDialog();
		ListView options = (ListView) dialog.findViewById(R.id.list);
		// Clicks the option's own view at its index, then takes the activity that option started
		// off the shadow's queue, so each call sees only its own start.
		options.performItemClick(options.getAdapter().getView(option, null, options), option, option);
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void mentionsCommentsWithOptionsAndSharedUsers() throws Exception {
		signIn("小月");
		// The type argument is given explicitly because the result feeds a chained get call, which
		// leaves inference no target type.
		Status mine = StatusViewActivityTest.<List<Status>>answer(cb -> WeiboService.getInstance().getUserTimeline("1690001", new PageParams(), cb::accept)).get(0);
		CommentInfo sent = answer(cb -> WeiboService.getInstance().comment(mine.getId(), "写得好", false, cb::accept));
		// Switches to the status author, who receives both the mention and the comment.
		signIn("读书人");

		SelfActivity a = Robolectric.buildActivity(SelfActivity.class).setup().get();
		ListView at = (ListView) a.findViewById(R.id.at_list);
		waitFor(() -> at.getAdapter() != null);
		assertEquals("周末读完了一本好书，推荐给 @读书人", rowText(at, 1));

		// The comments button hides the at list and loads the comments list in its place.
		a.findViewById(R.id.plbtn).performClick();
		ListView comments = (ListView) a.findViewById(R.id.pl_list);
		assertEquals(View.GONE, at.getVisibility());
		waitFor(() -> comments.getAdapter() != null);
		assertEquals("写得好", rowText(comments, 1));

		// Option 0 opens the writer as a reply, with the status id under "id", the comment id
		// under "cid" and the commenter's name under "uname".
		Intent reply = option(a, comments, 0);
		assertEquals(WriteViewActivity.class.getName(), reply.getComponent().getClassName());
		assertEquals("comment", reply.getStringExtra("key"));
		assertEquals(mine.getId(), reply.getLongExtra("id", 0));
		assertEquals(sent.getId(), reply.getLongExtra("cid", 0));
		assertEquals("小月", reply.getStringExtra("uname"));
		// Option 2 opens the commented status and option 1 opens the commenter's profile.
		assertEquals(mine.getId(), ((Status) option(a, comments, 2).getSerializableExtra("key")).getId());
		Intent profile = option(a, comments, 1);
		assertEquals("小月", ((User) profile.getSerializableExtra("key")).getScreenName());
		UserInfoActivity her = Robolectric.buildActivity(UserInfoActivity.class, profile).setup().get();
		// No assertion follows; the click must only run without throwing.
		her.findViewById(R.id.sharelayout).performClick();

		a.findViewById(R.id.sxbtn).performClick();
		// After sxbtn, the unread badge is visible with a count of 1.
		assertEquals(View.VISIBLE, a.findViewById(R.id.unread).getVisibility());
		assertEquals("1", ((TextView) a.findViewById(R.id.tjsl)).getText().toString());
		a.findViewById(R.id.sharelayout).performClick();
		assertEquals(ShareUserListActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}
}
