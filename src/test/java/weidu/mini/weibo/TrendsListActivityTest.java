/*
 * Tests the topic list screen while signed in as user 1690002. In the weekly trending topics, a
 * tapped topic opens its statuses. In one user's topics, the list must stay that user's after a
 * refresh. rows reads each row's name text below the header, and the tests wait for the activity's
 * adapter field before reading.
 */
package weidu.mini.weibo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static weidu.mini.weibo.StatusViewActivityTest.answer;
import static weidu.mini.weibo.WebViewActivityTest.signIn;
import static weidu.mini.TestSupport.waitFor;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.Servers;
import stub.StubServer;
import weidu.mini.TestSupport;
import weidu.mini.com.R;
import weidu.mini.ui.PullToRefreshListView;

@RunWith(RobolectricTestRunner.class)
public class TrendsListActivityTest {
	private StubServer server;

	@Before
	public void setUp() throws Exception {
		TestSupport.reset();
		server = Servers.start(RuntimeEnvironment.getApplication());
		// Keeps StatusViewActivityTest's shared service pointing at this run's instance for any
		// helper that reads it.
		StatusViewActivityTest.service = WeiboService.getInstance();
		// Signs in as user 1690002, so the topics of 1690001 below belong to another user.
		signIn("小月");
	}

	@After
	public void tearDown(){
		server.stop();
	}

	private static TrendsListActivity open(Intent extras){
		return Robolectric.buildActivity(TrendsListActivity.class, extras).setup().get();
	}

	//the rows as shown
	private static List<String> rows(ListView list){
		List<String> rows = new ArrayList<String>();
		// Starts at 1 because position 0 is the pull-to-refresh header.
		for (int i = 1; i < list.getCount(); i++){
			View row = list.getAdapter().getView(i, null, list);
			rows.add(((TextView) row.findViewById(R.id.name)).getText().toString());
		}
		return rows;
	}

	@Test
	public void weeklyTopicsOpenTheTopicsStatuses() throws Exception {
		TrendsListActivity a = open(new Intent().putExtra("key", "week"));
		assertEquals("热门话题", ((TextView) a.findViewById(R.id.label)).getText().toString());
		ListView list = (ListView) a.findViewById(R.id.list);
		waitFor(() -> a.adapter != null);
		assertEquals("[#读书#, #摄影#]", rows(list).toString());
		// Position 1 is the first topic.
		list.performItemClick(null, 1, 0);
		Intent topic = shadowOf(a).getNextStartedActivity();
		assertEquals(StatusPageActivity.class.getName(), topic.getComponent().getClassName());
		assertEquals("tag", topic.getStringExtra("key"));
		// The tag extra drops the surrounding # marks: 读书 rather than #读书#.
		assertEquals("读书", topic.getStringExtra("tag"));
	}

	@Test
	public void usersTopicsRefreshAsThatUsersTopics() throws Exception {
		TrendsListActivity a = open(new Intent().putExtra("key", "use").putExtra("ouid", 1690001L));
		PullToRefreshListView list = (PullToRefreshListView) a.findViewById(R.id.list);
		waitFor(() -> a.adapter != null);
		assertEquals("[#读书#]", rows(list).toString());
		// The signed-in user posts a new topic, which must not show up in 1690001's list.
		answer(cb -> WeiboService.getInstance().postStatus("#旅行# 出发", cb::accept));
		list.beginRefresh();
		// Waiting for getLastUpdated to be set makes sure the refresh has finished before the rows
		// are compared again.
		waitFor(() -> list.getLastUpdated() != null);
		assertEquals("[#读书#]", rows(list).toString());
	}
}
