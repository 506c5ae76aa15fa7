/*
 * Drives the comment list screen under Robolectric against a local server that is started before
 * each test and stopped after it. In the main test, one account posts two comments on a picture
 * status, and a second account opens the list, follows a row into the single-comment view and
 * writes a reply through the writer screen. Each screen's result is handed back up by hand with
 * receiveResult. The two other tests stop the server before the list is built. They check that a
 * failed load ends the loading state with a toast and that a comment written afterwards is still
 * reported to the caller.
 */
package weidu.mini.weibo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;
import static weidu.mini.weibo.StatusViewActivityTest.answer;
import static weidu.mini.weibo.StatusViewActivityTest.find;
import static weidu.mini.weibo.WebViewActivityTest.signIn;
import static weidu.mini.weibo.StatusViewActivityTest.text;
import static weidu.mini.TestSupport.waitFor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import stub.Servers;
import stub.StubServer;
import weidu.mini.TestSupport;
import weidu.mini.com.R;
import weidu.mini.model.CommentInfo;
import weidu.mini.model.Status;

@RunWith(RobolectricTestRunner.class)
public class CommentListActivityTest {
	/**
	 * Some tests stop this server early so that the list's first load fails; tearDown stops it in
	 * every case.
	 */
	private StubServer server;

	@Before
	public void setUp() throws Exception {
		TestSupport.reset();
		server = Servers.start(RuntimeEnvironment.getApplication());
		// Points the static field of StatusViewActivityTest, whose find, answer and text helpers
		// this class imports, at the singleton obtained after the reset.
		StatusViewActivityTest.service = WeiboService.getInstance();
	}

	@After
	public void tearDown(){
		server.stop();
	}

	@Test
	public void commentOpensWithAuthorAndPictureAndIsReplied() throws Exception {
		signIn("读书人");
		WeiboService service = WeiboService.getInstance();
		Status photo = find("1690002", "今天在外滩拍的晚霞 #摄影#");
		// answer turns the callback-style call into a returned value; the newer comment ends up at
		// list position 1 and the older one at position 2.
		answer(cb -> service.comment(photo.getId(), "真美", false, cb::accept));
		answer(cb -> service.comment(photo.getId(), "在哪拍的？", false, cb::accept));
		// Switches accounts so that the commenter differs from the viewer; the reply text checked
		// later carries the commenter's name.
		signIn("小月");
		CommentListActivity list = Robolectric.buildActivity(CommentListActivity.class, new Intent().putExtra("key", photo.getId())).setup().get();
		ListView lv = (ListView) list.findViewById(R.id.pl_list);
		// The adapter is assigned only when the load finishes, so every list read waits for it.
		waitFor(() -> list.adapter != null);
		assertEquals("在哪拍的？", ((CommentInfo) lv.getItemAtPosition(1)).getText());
		// Builds row 2's view directly and then waits until its avatar bitmap is no longer the
		// default drawable's bitmap, which means the real avatar has been loaded into that view.
		ImageView rowAvatar = (ImageView) lv.getAdapter().getView(2, null, lv).findViewById(R.id.icon);
		Bitmap defaultIcon = ((BitmapDrawable) list.getResources().getDrawable(R.drawable.default_icon_m)).getBitmap();
		waitFor(() -> ((BitmapDrawable) rowAvatar.getDrawable()).getBitmap() != defaultIcon);
		lv.performItemClick(null, 2, 0);
		// Clicking row 2 starts the comment view for a result, with request code 2.
		IntentForResult open = shadowOf(list).getNextStartedActivityForResult();
		assertEquals(2, open.requestCode);

		ActivityController<CommentViewActivity> opened = Robolectric.buildActivity(CommentViewActivity.class, open.intent).setup();
		CommentViewActivity view = opened.get();
		assertEquals("读书人", text(view, R.id.name));
		assertEquals("真美", text(view, R.id.text));
		// The quoted line is the status author's screen name, a colon, then the status text.
		assertEquals("小月:今天在外滩拍的晚霞 #摄影#", text(view, R.id.rtext));
		ImageView rimage = (ImageView) view.findViewById(R.id.rimage);
		waitFor(() -> rimage.getVisibility() == View.VISIBLE && rimage.getDrawable() != null);
		view.findViewById(R.id.userlayout).performClick();
		assertEquals("读书人", ((weidu.mini.model.User) shadowOf(view).getNextStartedActivity().getSerializableExtra("key")).getScreenName());

		// The reply button starts the writer for a result; the writer's result puts the new
		// CommentInfo under "ct", prefixed with the reply marker and the commenter's name.
		view.findViewById(R.id.plbtn).performClick();
		IntentForResult reply = shadowOf(view).getNextStartedActivityForResult();
		WriteViewActivity write = Robolectric.buildActivity(WriteViewActivity.class, reply.intent).setup().get();
		((EditText) write.findViewById(R.id.text)).setText("谢谢");
		write.findViewById(R.id.confirmbtn).performClick();
		waitFor(write::isFinishing);
		Intent written = shadowOf(write).getResultIntent();
		assertEquals("回复@读书人:谢谢", ((CommentInfo) written.getSerializableExtra("ct")).getText());

		// Robolectric does not pass results between activities built separately, so the writer's
		// result is delivered to the comment view by hand.
		shadowOf(view).receiveResult(reply.intent, Activity.RESULT_OK, written);
		view.findViewById(R.id.backbtn).performClick();
		// Waits for the comment view's avatar so that the destroy below has a loaded bitmap to
		// release.
		waitFor(() -> view.avatar != null);
		opened.pause().stop().destroy(); // recycles the comment's avatar; the list's own stays drawable
		// Drawing onto a 48x48 canvas makes the row really use its bitmap after the other screen
		// is gone.
		rowAvatar.draw(new Canvas(Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888)));
		assertFalse(((BitmapDrawable) rowAvatar.getDrawable()).getBitmap().isRecycled());
		// Passing the comment view's result on to the list puts the reply at position 1, ahead of
		// the two earlier comments.
		shadowOf(list).receiveResult(open.intent, Activity.RESULT_OK, shadowOf(view).getResultIntent());
		assertEquals("回复@读书人:谢谢", ((CommentInfo) lv.getItemAtPosition(1)).getText());
		list.findViewById(R.id.backbtn).performClick();
		assertEquals("ok", shadowOf(list).getResultIntent().getStringExtra("result"));
	}

	@Test
	public void failedLoadShowsItsMessage() throws Exception {
		signIn("小月");
		// With the server stopped before the activity is built, the list's first load fails.
		server.stop();
		CommentListActivity list = Robolectric.buildActivity(CommentListActivity.class, new Intent().putExtra("key", 1L)).setup().get();
		// The loading layout is hidden even when the load fails, so this wait marks the end of the
		// attempt.
		waitFor(() -> list.loadingLayout.getVisibility() == View.GONE);
		assertEquals("评论加载失败", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void commentWrittenAfterTheListFailedToLoadIsStillReported() throws Exception {
		signIn("小月");
		Status photo = find("1690002", "今天在外滩拍的晚霞 #摄影#");
		CommentInfo written = answer(cb -> WeiboService.getInstance().comment(photo.getId(), "真美", false, cb::accept));
		server.stop();
		CommentListActivity list = Robolectric.buildActivity(CommentListActivity.class, new Intent().putExtra("key", photo.getId())).setup().get();
		waitFor(() -> list.loadingLayout.getVisibility() == View.GONE);
		list.findViewById(R.id.writebtn).performClick();
		IntentForResult write = shadowOf(list).getNextStartedActivityForResult();
		// The result is shaped like the writer's: "result" set to "ok" and the comment under "ct";
		// back must still report "ok" although the list never loaded.
		shadowOf(list).receiveResult(write.intent, Activity.RESULT_OK, new Intent().putExtra("result", "ok").putExtra("ct", written));
		list.findViewById(R.id.backbtn).performClick();
		assertEquals("ok", shadowOf(list).getResultIntent().getStringExtra("result"));
	}
}
