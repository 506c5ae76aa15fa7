/*
 * Tests the compose screen for new statuses, reposts, comments, replies and leaving with unsent
 * text. Each test starts the local server, keeps the WeiboService instance here and in
 * StatusViewActivityTest.service, then signs in through WebViewActivityTest.signIn. Screens are
 * built with Robolectric from the extras under test. send types the text, clicks confirm, waits
 * for the screen to finish and returns its result intent. The helpers answer and text come from
 * StatusViewActivityTest.
 */
package weidu.mini.weibo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static weidu.mini.weibo.StatusViewActivityTest.answer;
import static weidu.mini.weibo.WebViewActivityTest.signIn;
import static weidu.mini.weibo.StatusViewActivityTest.text;
import static weidu.mini.TestSupport.waitFor;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import stub.Servers;
import stub.StubServer;
import weidu.mini.TestSupport;
import weidu.mini.com.R;
import weidu.mini.model.CommentInfo;
import weidu.mini.model.Status;
import weidu.mini.model.User;

@RunWith(RobolectricTestRunner.class)
public class WriteViewActivityTest {
	private StubServer server;
	private WeiboService service;

	@Before
	public void setUp() throws Exception {
		TestSupport.reset();
		server = Servers.start(RuntimeEnvironment.getApplication());
		service = StatusViewActivityTest.service = WeiboService.getInstance();
		// Signing in needs the server already started, because the tokens are requested from it.
		signIn("读书人");
	}

	@After
	public void tearDown(){
		server.stop();
	}

	private static WriteViewActivity open(Intent extras){
		return Robolectric.buildActivity(WriteViewActivity.class, extras).setup().get();
	}

	//types the text, sends and gives back the result
	private static Intent send(WriteViewActivity a, String text) throws Exception {
		((EditText) a.findViewById(R.id.text)).setText(text);
		a.findViewById(R.id.confirmbtn).performClick();
		waitFor(a::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		return shadowOf(a).getResultIntent();
	}

	private List<CommentInfo> comments(long id) throws Exception {
		// The status id goes to getComments as a decimal string, with a default PageParams.
		return answer(cb -> service.getComments(id + "", new PageParams(), cb::accept));
	}

	@Test
	public void newStatusWithFaceTopicFriendAndPicture() throws Exception {
		WriteViewActivity a = open(new Intent());
		EditText edit = (EditText) a.findViewById(R.id.text);
		GridView faces = (GridView) a.findViewById(R.id.faceList);
		a.findViewById(R.id.facebtn).performClick();
		assertEquals(View.VISIBLE, faces.getVisibility());
		// Face item 0 is the one that puts "[呵呵]" into the text, as the later assert shows.
		faces.performItemClick(null, 0, 0);
		// Tapping the text field hides the face grid again.
		edit.performClick();
		assertEquals(View.GONE, faces.getVisibility());
		a.findViewById(R.id.trendsbtn).performClick();
		// The trends button leaves the cursor inside the topic it added, so "读书" typed at the
		// selection ends up as "#读书#".
		edit.getText().insert(edit.getSelectionStart(), "读书");
		// The cursor goes to the end so the mention is added after the topic.
		edit.setSelection(edit.length());
		a.findViewById(R.id.atbtn).performClick();
		IntentForResult select = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(UserSelectListActivity.class.getName(), select.intent.getComponent().getClassName());
		UserSelectListActivity friends = Robolectric.buildActivity(UserSelectListActivity.class, select.intent).setup().get();
		waitFor(() -> friends.adapter != null);
		for (int i = 0; i < friends.users.size(); i++){
			if (((User) friends.users.get(i)).getScreenName().equals("小月")) friends.listView.performItemClick(null, i, 0);
		}
		// The friend list's result code and intent are delivered to the compose screen as the
		// answer to its request, which appends "@小月 ".
		shadowOf(a).receiveResult(select.intent, shadowOf(friends).getResultCode(), shadowOf(friends).getResultIntent());
		assertEquals("[呵呵]#读书#@小月 ", edit.getText().toString());
		// The count shows the characters left. The last test gives 140 characters as "0" and one
		// more as "-1".
		assertEquals("131", text(a, R.id.count));

		a.findViewById(R.id.picbtn).performClick();
		IntentForResult gallery = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(1000, 500, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
		Uri uri = Uri.parse("content://media/external/images/media/1");
		// The JPEG bytes are served for this content URI, so the screen can read the picked
		// picture back from it.
		shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(jpeg.toByteArray()));
		shadowOf(a).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(uri));
		assertEquals(View.VISIBLE, a.findViewById(R.id.pic).getVisibility());

		Status st = (Status) send(a, edit.getText().toString()).getSerializableExtra("st");
		// The trailing space of the edited text is not in the sent status.
		assertEquals("[呵呵]#读书#@小月", st.getText());
		// A non-empty thumbnail URL marks that the status carries the picture.
		assertFalse(st.getThumbnailUrl().equals(""));
	}

	@Test
	public void repostCommentAndReplyByExtras() throws Exception {
		Status target = answer(cb -> service.postStatus("今天读什么", cb::accept));

		// The "key" extra picks the mode: "repost" sets the title to 转发微博 and sends a repost of
		// "id".
		WriteViewActivity repost = open(new Intent().putExtra("key", "repost").putExtra("id", target.getId()));
		assertEquals("转发微博", text(repost, R.id.bartitle));
		Status rt = (Status) send(repost, "推荐").getSerializableExtra("st");
		assertEquals(target.getId(), rt.getRetweetedStatus().getId());
		// A plain repost adds no comment to the target.
		assertTrue(comments(target.getId()).isEmpty());

		WriteViewActivity comment = open(new Intent().putExtra("key", "comment").putExtra("id", target.getId()));
		assertEquals("评论", text(comment, R.id.bartitle));
		CommentInfo ct = (CommentInfo) send(comment, "散文").getSerializableExtra("ct");
		assertEquals(target.getId(), ct.getStatus().getId());
		Status after = answer(cb -> service.showStatus(target.getId() + "", cb::accept));
		assertEquals(1, after.getCommentsCount());
		assertEquals(2, after.getRepostsCount());

		// Adding "cid" turns the comment into a reply. The text is prefixed with "回复@" and the
		// replied comment's author, here the signed-in account.
		WriteViewActivity reply = open(new Intent().putExtra("key", "comment").putExtra("id", target.getId()).putExtra("cid", ct.getId()));
		CommentInfo re = (CommentInfo) send(reply, "好").getSerializableExtra("ct");
		assertEquals("回复@读书人:好", re.getText());
	}

	@Test
	public void leavingAsksOnlyWhenTextWouldBeLost() throws Exception {
		WriteViewActivity empty = open(new Intent());
		// With no text, back finishes the screen at once, without a dialog.
		empty.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(empty.isFinishing());

		WriteViewActivity a = open(new Intent().putExtra("status", "@小月 "));
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < 140; i++) s.append('书');
		((EditText) a.findViewById(R.id.text)).setText(s);
		assertEquals("0", text(a, R.id.count));
		((EditText) a.findViewById(R.id.text)).append("a");
		assertEquals("-1", text(a, R.id.count));
		// Once the count is negative, the send button is disabled.
		assertFalse(a.findViewById(R.id.confirmbtn).isEnabled());
		a.findViewById(R.id.backbtn).performClick();
		assertEquals("输入的内容会被清除，确定要退出？", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialogMessage)).getText().toString());
		// Cancelling the dialog keeps the screen open.
		ShadowDialog.getLatestDialog().findViewById(R.id.cancelBtn).performClick();
		assertFalse(a.isFinishing());
		a.findViewById(R.id.backbtn).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.confirmBtn).performClick();
		assertTrue(a.isFinishing());
		// Confirming leaves without a result, so the caller gets RESULT_CANCELED.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());
	}
}
