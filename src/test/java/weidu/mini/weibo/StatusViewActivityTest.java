/*
 * Tests the single-status screen: its text with emoticon images and topic links, the retweeted
 * status and its picture, and the folding comment list with its paging. It also covers reposting
 * and the clear button, which deletes one's own status, favourites someone else's, and removes a
 * favourite when the screen is opened from favourites. Statuses are found and changed through the
 * WeiboService instance kept in service, and answer turns each callback into a blocking return.
 * Results from child screens are fed back with receiveResult, so the screen's refresh logic runs.
 */
package weidu.mini.weibo;

import static weidu.mini.TestSupport.waitFor;
import static weidu.mini.weibo.WebViewActivityTest.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;
import java.util.function.Consumer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.Servers;
import stub.StubServer;
import weidu.mini.TestSupport;
import weidu.mini.com.R;
import weidu.mini.model.CommentInfo;
import weidu.mini.model.Status;

@RunWith(RobolectricTestRunner.class)
public class StatusViewActivityTest {
	private StubServer server;
	/**
	 * Set in each setUp from WeiboService.getInstance() and read by find; TrendsListActivityTest
	 * sets it too before using these helpers.
	 */
	static WeiboService service;

	@Before
	public void setUp() throws Exception {
		TestSupport.reset();
		server = Servers.start(RuntimeEnvironment.getApplication());
		service = WeiboService.getInstance();
	}

	@After
	public void tearDown(){
		server.stop();
	}


	//a service call's answer
	@SuppressWarnings("unchecked")
	static <T> T answer(Consumer<Consumer<T>> call) throws Exception {
		// Slot 0 holds the answer, and slot 1 turns non-null once the callback has run, so a null
		// answer is told apart from no answer yet.
		Object[] box = { null, null };
		call.accept(v -> { box[0] = v; box[1] = true; });
		// Waits on the flag, not the value, so calls whose answer is null still return.
		waitFor(() -> box[1] != null);
		return (T) box[0];
	}

	static Status find(String uid, String text) throws Exception {
		// Only the first page of the user's timeline under default PageParams is searched, so the
		// match must be on it.
		List<Status> list = answer(cb -> service.getUserTimeline(uid, new PageParams(), cb::accept));
		for (Status s : list) if (s.getText().equals(text)) return s;
		// The missing text becomes the failure message.
		throw new AssertionError(text);
	}

	static String text(Activity a, int id){
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static StatusViewActivity open(Status status, String other){
		Intent intent = new Intent().putExtra("key", status);
		// When other is null it is left out, so the screen sees no such extra.
		if (other != null) intent.putExtra("other", other);
		return Robolectric.buildActivity(StatusViewActivity.class, intent).setup().get();
	}

	@Test
	public void ownRepostShowsRetweetCommentsAndIsDeleted() throws Exception {
		signIn("读书人");
		Status photo = find("1690002", "今天在外滩拍的晚霞 #摄影#");
		// The repost is made by the signed-in user, so this screen treats it as that user's own
		// status.
		Status st = answer(cb -> service.repost(photo.getId(), "[哈哈] 好看", false, cb::accept));
		for (int i = 1; i <= 31; i++){
			String c = "评论" + i;
			answer(cb -> service.comment(st.getId(), c, false, cb::accept));
		}
		StatusViewActivity a = open(st, null);
		assertEquals("读书人", text(a, R.id.name));
		Spanned body = (Spanned) ((TextView) a.findViewById(R.id.text)).getText();
		// The bracketed emoticon token becomes exactly one image span in the body.
		assertEquals(1, body.getSpans(0, body.length(), ImageSpan.class).length);
		Spanned rt = (Spanned) ((TextView) a.findViewById(R.id.rtext)).getText();
		assertEquals("小月:今天在外滩拍的晚霞 #摄影#", rt.toString());
		// Takes the first link span at or after the first # in the retweeted text, which is the
		// topic link.
		String link = rt.getSpans(rt.toString().indexOf('#'), rt.length(), URLSpan.class)[0].getURL();
		assertEquals("weidu://statustagactivity/?id=#摄影#", link);
		// The link carries a lower-case host, yet it must still resolve to StatusPageActivity.
		assertEquals(StatusPageActivity.class.getName(), a.getPackageManager().resolveActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)), 0).activityInfo.name);
		ImageView rimage = (ImageView) a.findViewById(R.id.rimage);
		waitFor(() -> rimage.getDrawable() != null);
		// The retweet picture's loading indicator hides once its image is set.
		assertEquals(View.GONE, a.findViewById(R.id.rimgloading).getVisibility());

		a.findViewById(R.id.foldbtn).performClick();
		ListView list = (ListView) a.findViewById(R.id.list);
		waitFor(() -> list.getAdapter() != null);
		assertEquals(View.GONE, a.findViewById(R.id.viewlayout).getVisibility());
		// The list has no header: 30 comments, newest 评论31 first down to 评论2, plus the more row at
		// 30, make 31 rows.
		assertEquals(31, list.getCount());
		assertEquals("评论31", ((CommentInfo) list.getItemAtPosition(0)).getText());
		// Clicking the more row at 30 loads the remaining comment; 32 rows put the oldest, 评论1, at
		// 30.
		list.performItemClick(list.getAdapter().getView(30, null, list), 30, 0);
		waitFor(() -> list.getCount() == 32);
		assertEquals("评论1", ((CommentInfo) list.getItemAtPosition(30)).getText());

		a.findViewById(R.id.zfbtn).performClick();
		IntentForResult write = shadowOf(a).getNextStartedActivityForResult();
		// The repost writer is started with request code 2 and the quoted text //@author:text of
		// this status.
		assertEquals(2, write.requestCode);
		assertEquals("repost", write.intent.getStringExtra("key"));
		assertEquals("//@读书人:[哈哈] 好看", write.intent.getStringExtra("status"));
		// A comment added on the server before the result arrives shows that an OK result makes
		// the screen fetch fresh counts: 31 plus this one gives 32.
		answer(cb -> service.comment(st.getId(), "再评一次", false, cb::accept));
		shadowOf(a).receiveResult(write.intent, Activity.RESULT_OK, new Intent().putExtra("result", "ok"));
		waitFor(() -> text(a, R.id.plsl).equals("32"));
		assertEquals("查看评论(32)", text(a, R.id.foldtxt));

		a.findViewById(R.id.clearbtn).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.confirmBtn).performClick();
		waitFor(a::isFinishing);
		// The deleted status's id goes back under id, so the list that opened this screen can mark
		// that row.
		assertEquals(st.getId(), shadowOf(a).getResultIntent().getLongExtra("id", 0));
		// showStatus answers null for a deleted status.
		assertNull(answer(cb -> service.showStatus(st.getId() + "", cb::accept)));
	}

	@Test
	public void othersStatusShowsPictureAndIsFavouritedThenRemoved() throws Exception {
		signIn("读书人");
		Status photo = find("1690002", "今天在外滩拍的晚霞 #摄影#");
		StatusViewActivity a = open(photo, null);
		ImageView pic = (ImageView) a.findViewById(R.id.pic);
		waitFor(() -> pic.getDrawable() != null);
		pic.performClick();
		// Tapping the picture opens ImageViewActivity with the status's image URL under url.
		Intent view = shadowOf(a).getNextStartedActivity();
		assertEquals(ImageViewActivity.class.getName(), view.getComponent().getClassName());
		assertEquals(photo.getImageUrl(), view.getStringExtra("url"));

		// On another user's status the clear button favourites it at once; no dialog is confirmed
		// before the toast.
		a.findViewById(R.id.clearbtn).performClick();
		waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		List<Status> favs = answer(cb -> service.getFavorites(1, cb::accept));
		assertEquals(photo.getId(), favs.get(0).getId());

		StatusViewActivity b = open(favs.get(0), "fav");
		// Opened with other set to fav, the same button asks for confirmation and then removes the
		// favourite.
		b.findViewById(R.id.clearbtn).performClick();
		assertEquals("确定删除本条收藏？", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialogMessage)).getText().toString());
		ShadowDialog.getLatestDialog().findViewById(R.id.confirmBtn).performClick();
		waitFor(() -> "已删除收藏".equals(ShadowToast.getTextOfLatestToast()));
		// The result carries the removed status's id.
		assertEquals(photo.getId(), shadowOf(b).getResultIntent().getLongExtra("id", 0));
		assertTrue(((List<?>) answer(cb -> service.getFavorites(1, cb::accept))).isEmpty());
	}
}
