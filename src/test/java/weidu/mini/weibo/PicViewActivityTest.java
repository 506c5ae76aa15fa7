/*
 * Exercises the picture viewer opened from the picture channel list. The tests cover its comment
 * count and list, stepping to neighbouring pictures, saving into a folder chosen with
 * FileSaveActivity, and writing a comment. They also cover the touch handling of its two-page
 * HorizontalTwoView, using MotionEvent sequences built by the helpers below. setUp resets shared
 * state, starts the server and sets the network type to Wi-Fi through ChannelListTest. The touch
 * tests take their time base from SystemClock.uptimeMillis and idle the main looper for a second
 * so that page animations and delayed actions finish before the checks.
 */
package weidu.mini.weibo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static weidu.mini.weibo.ChannelListTest.MEITU;
import static weidu.mini.TestSupport.waitFor;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import stub.Servers;
import stub.StubServer;
import weidu.mini.TestSupport;
import weidu.mini.com.R;
import weidu.mini.explorer.FileSaveActivity;
import weidu.mini.model.CommentInfo;
import weidu.mini.model.Status;
import weidu.mini.ui.HorizontalTwoView;

@RunWith(RobolectricTestRunner.class)
public class PicViewActivityTest {

	private StubServer server;

	@Before
	public void setUp() throws Exception {
		TestSupport.reset();
		server = Servers.start(RuntimeEnvironment.getApplication());
		ChannelListTest.setNetwork(ConnectivityManager.TYPE_WIFI);
	}

	@After
	public void tearDown(){
		server.stop();
	}

	//the picture channel's first picture, opened from its list as a user does
	private PicViewActivity openFirstPicture() throws Exception {
		PicListActivity list = ChannelListTest.start(PicListActivity.class, ChannelListTest.channel("微美图", MEITU));
		waitFor(() -> list.adapter != null);
		// Row 1 opens PicListActivity.items.get(0); the next button later opens items.get(1).
		ChannelListTest.click(list.listView, 1);
		PicViewActivity view = Robolectric.buildActivity(PicViewActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
		// Waits for both the picture and the comments, since the tests read either.
		waitFor(() -> view.currentDrawable != null && view.commentsLoaded);
		return view;
	}

	@Test
	public void pictureWithCommentsStepsAndSaves() throws Exception {
		WebViewActivityTest.signIn("小月");
		long id = WeiboService.getInstance().fetchStatusPage(MEITU + "", 2, new PageParams()).get(0).getId();
		// Posts a comment straight through the status service, so the picture opens with it
		// already in its comment list.
		WeiboService.getInstance().getStatusService().post("statuses/comment.json", "id", id + "", "comment", "真好看");
		PicViewActivity view = openFirstPicture();
		// The list has two entries, with the posted comment at index 1, and the button shows the
		// same count of 2.
		assertEquals(2, view.commentList.size());
		assertEquals("真好看", ((CommentInfo) view.commentList.get(1)).getText());
		assertEquals(" 2 >>", ((Button) view.findViewById(R.id.commentbtn)).getText().toString());

		view.findViewById(R.id.prebtn).performClick();
		// On the first picture of the page, the previous button only shows a toast and starts
		// nothing.
		assertEquals("已经是本页第一张，请返回翻上一页！", ShadowToast.getTextOfLatestToast());

		// Save asks for a folder through FileSaveActivity; the chosen folder comes back under
		// "path" and the thumbnail is written there under its URL's last segment.
		view.findViewById(R.id.savebtn).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(view).getNextStartedActivityForResult();
		assertEquals(FileSaveActivity.class.getName(), pick.intent.getComponent().getClassName());
		File folder = new File(TestSupport.storage(), "pics");
		shadowOf(view).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("path", folder.getPath()));
		String url = view.picItem.getThumbnailUrl();
		File saved = new File(folder, url.substring(url.lastIndexOf('/') + 1));
		waitFor(() -> ("图片已保存到" + saved.getPath()).equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(saved.length() > 0);

		// Next starts a new viewer with the following Status under "key" and finishes this one.
		view.findViewById(R.id.nextbtn).performClick();
		Status next = (Status) shadowOf(view).getNextStartedActivity().getSerializableExtra("key");
		assertEquals(((Status) PicListActivity.items.get(1)).getId(), next.getId());
		assertTrue(view.isFinishing());
	}

	@Test
	public void writtenCommentGoesUnderThePicture() throws Exception {
		PicViewActivity view = openFirstPicture();
		// The comment button is on the pager's right page, the one holding the comments.
		view.twoLayoutView.getRightPage().findViewById(R.id.commentbtn).performClick();
		ShadowActivity.IntentForResult write = shadowOf(view).getNextStartedActivityForResult();
		// The writer is started with "comment" under "key" and the picture's id under "id".
		assertEquals("comment", write.intent.getStringExtra("key"));
		assertEquals(view.picItem.getId(), write.intent.getLongExtra("id", 0));

		WriteViewActivity writer = Robolectric.buildActivity(WriteViewActivity.class, write.intent).setup().get();
		((EditText) writer.findViewById(R.id.text)).setText("拍得好");
		writer.findViewById(R.id.confirmbtn).performClick();
		waitFor(writer::isFinishing);
		// The writer's own result code and intent are passed back; the new comment then appears at
		// index 1 and the list has an adapter.
		shadowOf(view).receiveResult(write.intent, shadowOf(writer).getResultCode(), shadowOf(writer).getResultIntent());
		assertEquals("拍得好", ((CommentInfo) view.commentList.get(1)).getText());
		assertNotNull(view.commentListView.getAdapter());
	}

	// a finger at (x, y), t ms into the test
	private static void touch(View v, int action, float x, float y, long t) {
		// downTime is 0 for every event, so only eventTime t orders them.
		v.dispatchTouchEvent(MotionEvent.obtain(0, t, action, x, y, 0));
	}

	// a quick swipe from right to left at height y, over 50 ms
	private static void swipeLeft(View v, float y, long t) {
		touch(v, MotionEvent.ACTION_DOWN, 250, y, t);
		for (int i = 1; i <= 4; i++) {
			// Moves to x = 210, 170, 130 and 90 at 10 ms steps, and the release at 90 follows 10
			// ms later: 160 px in 50 ms.
			touch(v, MotionEvent.ACTION_MOVE, 250 - i * 40, y, t + i * 10);
		}
		touch(v, MotionEvent.ACTION_UP, 90, y, t + 50);
	}

	// the middle of the picture's scroll area, in the pager's coordinates
	private static float pictureY(PicViewActivity view) {
		View pic = view.findViewById(R.id.imgscr);
		// Half the height added to the view's top gives its vertical centre.
		return pic.getTop() + pic.getHeight() / 2f;
	}

	@Test
	public void slowSideDragOnThePictureMovesThePages() throws Exception {
		PicViewActivity view = openFirstPicture();
		HorizontalTwoView two = view.twoLayoutView;
		float y = pictureY(view);
		long t = SystemClock.uptimeMillis();
		touch(two, MotionEvent.ACTION_DOWN, 200, y, t);
		// Ten moves of 10 px, 100 ms apart, drag 100 px over a full second; the left page must
		// already have moved before the finger lifts.
		for (int i = 1; i <= 10; i++) {
			touch(two, MotionEvent.ACTION_MOVE, 200 - i * 10, y, t + i * 100);
		}
		assertTrue(two.getLeftPage().getLeft() < 0);
		touch(two, MotionEvent.ACTION_UP, 100, y, t + 1100);
	}

	@Test
	public void cancelledPressOnTheTitleBarOpensNoSaving() throws Exception {
		PicViewActivity view = openFirstPicture();
		long t = SystemClock.uptimeMillis();
		// A press at y = 24 that is cancelled after 10 ms; a second of idle later, no activity has
		// been started.
		touch(view.twoLayoutView, MotionEvent.ACTION_DOWN, 160, 24, t);
		touch(view.twoLayoutView, MotionEvent.ACTION_CANCEL, 160, 24, t + 10);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertNull(shadowOf(view).getNextStartedActivity());
	}

	@Test
	public void touchWhileTheCommentsSlideInIsIgnored() throws Exception {
		PicViewActivity view = openFirstPicture();
		HorizontalTwoView two = view.twoLayoutView;
		long t = SystemClock.uptimeMillis();
		// The swipe at y = 24 starts the pages sliding; the down and move 60 ms later, while they
		// still slide, must leave the left page where it was.
		swipeLeft(two, 24, t);
		int left = two.getLeftPage().getLeft();
		touch(two, MotionEvent.ACTION_DOWN, 200, 24, t + 60);
		touch(two, MotionEvent.ACTION_MOVE, 260, 24, t + 70);
		assertEquals(left, two.getLeftPage().getLeft());
		touch(two, MotionEvent.ACTION_UP, 260, 24, t + 80);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// Once idle, the left page sits at minus the pager width, with the right page fully shown.
		assertEquals(-two.getWidth(), two.getLeftPage().getLeft());
	}

	@Test
	public void sideSwipeFromALongStatusOpensNoSaving() throws Exception {
		PicViewActivity view = openFirstPicture();
		((TextView) view.findViewById(R.id.text)).setText("一\n二\n三\n四\n五\n六\n七\n八"); // 长微博，要滚动
		// Lets layout take the longer text before pictureY reads the picture's position.
		shadowOf(Looper.getMainLooper()).idle();
		HorizontalTwoView two = view.twoLayoutView;
		float y = pictureY(view);
		long t = SystemClock.uptimeMillis();
		// A swipe over the picture of a long, scrolling status still moves the pages and starts
		// nothing.
		swipeLeft(two, y, t);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(-two.getWidth(), two.getLeftPage().getLeft());
		assertNull(shadowOf(view).getNextStartedActivity());
	}
}
