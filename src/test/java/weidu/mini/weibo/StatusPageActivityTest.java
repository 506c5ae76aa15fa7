/*
 * Exercises StatusPageActivity, one screen that shows several status lists chosen by its intent: a
 * topic from a deep link, favourites, one user's statuses, and the latest statuses. Each test
 * signs in, seeds data through WeiboService using the StatusListActivityTest and
 * StatusViewActivityTest helpers, opens the page and waits for its adapter. Checks cover titles,
 * row text and row counts, counting the header at position 0, and the extras sent when a row is
 * opened. They also cover paging and refresh of favourites, and how a write result is handled when
 * the list never loaded.
 */
package weidu.mini.weibo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static weidu.mini.weibo.StatusListActivityTest.click;
import static weidu.mini.weibo.StatusListActivityTest.post;
import static weidu.mini.weibo.StatusListActivityTest.rowText;
import static weidu.mini.weibo.StatusListActivityTest.signIn;
import static weidu.mini.weibo.StatusViewActivityTest.answer;
import static weidu.mini.TestSupport.waitFor;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import stub.Servers;
import stub.StubServer;
import weidu.mini.TestSupport;
import weidu.mini.com.R;
import weidu.mini.model.Status;
import weidu.mini.ui.PullToRefreshListView;

@RunWith(RobolectricTestRunner.class)
public class StatusPageActivityTest {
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

	private StatusPageActivity open(Intent intent) throws Exception {
		StatusPageActivity a = Robolectric.buildActivity(StatusPageActivity.class, intent).setup().get();
		ListView list = (ListView) a.findViewById(R.id.list);
		// Returns once the first load has set the adapter, so callers can read rows straight away.
		waitFor(() -> list.getAdapter() != null);
		return a;
	}

	private static String title(StatusPageActivity a){
		return ((TextView) a.findViewById(R.id.label)).getText().toString();
	}

	private static ListView list(StatusPageActivity a){
		return (ListView) a.findViewById(R.id.list);
	}

	private static void favourite(long id) throws Exception {
		// A null answer means the favourite was not added.
		assertNotNull(answer(cb -> WeiboService.getInstance().addFavorite(id, cb::accept)));
	}

	@Test
	public void topicLinkFavouritesAndTimelines() throws Exception {
		signIn("读书人");
		Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("weidu://StatusTagActivity/?id=#读书#"));
		// The manifest must route the topic link to StatusPageActivity, whose title then shows the
		// id parameter.
		assertEquals(StatusPageActivity.class.getName(),
				RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0).activityInfo.name);
		StatusPageActivity topic = open(link);
		assertEquals("#读书#", title(topic));
		assertEquals("#读书# 最近在读散文集，很安静", rowText(list(topic), 1));
		assertEquals("新年第一篇读书笔记 #读书#", rowText(list(topic), 2));
		// The header plus the two statuses carrying the topic, with no more row after them.
		assertEquals(1 + 2, list(topic).getCount());

		Status liked = (Status) list(topic).getItemAtPosition(2);
		favourite(liked.getId());
		StatusPageActivity fav = open(new Intent().putExtra("key", "fav"));
		assertEquals("我的收藏", title(fav));
		click(list(fav), 1);
		Intent view = shadowOf(fav).getNextStartedActivityForResult().intent;
		// The opened view gets the status itself under key and other set to fav, which tells it
		// the status came from favourites.
		assertEquals(liked.getId(), ((Status) view.getSerializableExtra("key")).getId());
		assertEquals("fav", view.getStringExtra("other"));

		// 1690001 is the signed-in user's own id, so the write button shows; for 1690002 it is
		// hidden.
		StatusPageActivity mine = open(new Intent().putExtra("key", "use").putExtra("ouid", 1690001L));
		assertEquals("微博列表", title(mine));
		assertEquals(View.VISIBLE, mine.findViewById(R.id.writebtn).getVisibility());
		StatusPageActivity hers = open(new Intent().putExtra("key", "use").putExtra("ouid", 1690002L));
		assertEquals("#读书# 最近在读散文集，很安静", rowText(list(hers), 1));
		assertEquals(View.GONE, hers.findViewById(R.id.writebtn).getVisibility());

		StatusPageActivity latest = open(new Intent().putExtra("key", "new"));
		assertEquals("最新微博", title(latest));
		// The header plus 22 statuses, with no more row.
		assertEquals(1 + 22, list(latest).getCount());
	}

	@Test
	public void favouritesRefreshStartsAgainAtTheFirstPage() throws Exception {
		signIn("读书人");
		for (int i = 0; i < 25; i++){
			favourite(post("收藏" + i).getId());
		}
		StatusPageActivity fav = open(new Intent().putExtra("key", "fav"));
		ListView list = list(fav);
		// 25 favourites against a page of 20: the header, 20 rows and the more row.
		waitFor(() -> list.getCount() == 1 + 20 + 1);
		click(list, 21);
		waitFor(() -> list.getCount() == 1 + 25 + 1);
		// Favourites come newest first, so the first one added, 收藏0, ends at the last data row,
		// 25.
		assertEquals("收藏0", rowText(list, 25));

		((PullToRefreshListView) list).beginRefresh();
		// A pull refresh drops the second page and reloads page 1, back to 22 rows with the newest
		// favourite first.
		waitFor(() -> list.getCount() == 1 + 20 + 1);
		assertEquals("收藏24", rowText(list, 1));
	}

	@Test
	public void statusWrittenAfterTheListFailedToLoadLeavesItEmpty() throws Exception {
		signIn("读书人");
		Status written = post("刚写的一条");
		// Stopping the server makes the page's first load fail before any adapter is set.
		server.stop();
		StatusPageActivity mine = Robolectric.buildActivity(StatusPageActivity.class,
				new Intent().putExtra("key", "use").putExtra("ouid", 1690001L)).setup().get();
		// The loading layout hiding is the sign that the failed load has finished.
		waitFor(() -> mine.loadingLayout.getVisibility() == View.GONE);
		mine.findViewById(R.id.writebtn).performClick();
		IntentForResult write = shadowOf(mine).getNextStartedActivityForResult();
		// The write result carries the new status under st; with no list loaded the page must not
		// build one from it, so the adapter stays null.
		shadowOf(mine).receiveResult(write.intent, Activity.RESULT_OK, new Intent().putExtra("result", "ok").putExtra("st", written));
		assertNull(list(mine).getAdapter());
	}
}
