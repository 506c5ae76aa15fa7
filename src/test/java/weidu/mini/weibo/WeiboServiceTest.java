package weidu.mini.weibo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static weidu.mini.TestSupport.waitFor;
import static weidu.mini.weibo.WebViewActivityTest.signIn;

import android.os.Looper;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.Servers;
import stub.StubServer;
import weidu.mini.TestSupport;
import weidu.mini.http.HttpClient;
import weidu.mini.model.CommentInfo;
import weidu.mini.model.Status;
import weidu.mini.model.Trend;
import weidu.mini.model.User;

@RunWith(RobolectricTestRunner.class)
public class WeiboServiceTest {

	private StubServer server;
	private WeiboService service;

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

	/** Takes a callback's answer and notes whether it came on the UI thread. */
	static class Answer<T> {
		boolean done, onUiThread;
		T value;

		void set(T value){
			this.value = value;
			onUiThread = Looper.myLooper() == Looper.getMainLooper();
			done = true;
		}

		T await() throws Exception {
			waitFor(() -> done);
			assertTrue("answered on the UI thread", done && onUiThread);
			return value;
		}
	}

	private Status post(String text) throws Exception {
		Answer<Status> a = new Answer<Status>();
		service.postStatus(text, a::set);
		return a.await();
	}

	private List<Status> timeline(String uid, PageParams params) throws Exception {
		Answer<List<Status>> a = new Answer<List<Status>>();
		service.getUserTimeline(uid, params, a::set);
		return a.await();
	}

	private static List<Long> ids(List<Status> statuses){
		List<Long> ids = new ArrayList<Long>();
		for (Status s : statuses) ids.add(s.getId());
		return ids;
	}

	@Test
	public void signInLoadsOwnUser() throws Exception {
		long uid = signIn("读书人");
		Answer<User> a = new Answer<User>();
		service.getStatusService().loadUser(uid, a::set);
		User user = a.await();
		assertEquals("读书人", user.getScreenName());
		assertEquals(2, user.getFriendsCount());
	}

	@Test
	public void postShowsInFriendsAndUserTimelinesWithPictureSizes() throws Exception {
		signIn("小月");
		BufferedImage image = new BufferedImage(600, 400, BufferedImage.TYPE_INT_RGB);
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		ImageIO.write(image, "jpg", jpeg);
		Answer<Status> a = new Answer<Status>();
		service.postStatus("湖边 #摄影#", jpeg.toByteArray(), a::set);
		Status posted = a.await();
		assertEquals(posted.getId(), timeline("1690002", new PageParams()).get(0).getId());
		assertEquals(120, ImageIO.read(new HttpClient().get(posted.getThumbnailUrl()).asStream()).getWidth());
		assertEquals(440, ImageIO.read(new HttpClient().get(posted.getMiddleUrl()).asStream()).getWidth());

		signIn("读书人");
		Answer<List<Status>> friends = new Answer<List<Status>>();
		service.getFriendsTimeline(new PageParams().setCount(30), friends::set);
		assertEquals(posted.getId(), friends.await().get(0).getId());
	}

	@Test
	public void commentsAndRepliesAreListed() throws Exception {
		signIn("小月");
		Status status = post("今天读什么");
		signIn("读书人");
		Answer<CommentInfo> c = new Answer<CommentInfo>();
		service.comment(status.getId(), "读诗", false, c::set);
		CommentInfo comment = c.await();
		signIn("小月");
		Answer<CommentInfo> r = new Answer<CommentInfo>();
		service.reply(status.getId(), comment.getId(), "好", r::set);
		r.await();

		Answer<List<CommentInfo>> list = new Answer<List<CommentInfo>>();
		service.getComments(status.getId() + "", new PageParams().setCount(30), list::set);
		List<CommentInfo> comments = list.await();
		assertEquals("回复@读书人:好", comments.get(0).getText());
		assertEquals(status.getId(), comments.get(1).getStatus().getId());
		Answer<List<CommentInfo>> toMe = new Answer<List<CommentInfo>>();
		service.fetchCommentsToMe(new PageParams(), toMe::set);
		assertEquals("读诗", toMe.await().get(0).getText());
	}

	@Test
	public void repostCarriesTheOriginalAndAlsoComments() throws Exception {
		signIn("读书人");
		Status original = timeline("1000006", new PageParams()).get(0);
		Answer<Status> a = new Answer<Status>();
		service.repost(original.getId(), "哈哈", true, a::set);
		assertEquals(original.getId(), a.await().getRetweetedStatus().getId());
		Answer<Status> shown = new Answer<Status>();
		service.showStatus(original.getId() + "", shown::set);
		Status counted = shown.await();
		assertEquals(1, counted.getRepostsCount());
		assertEquals(1, counted.getCommentsCount());
	}

	@Test
	public void favouriteAndUnfavourite() throws Exception {
		signIn("读书人");
		Status status = timeline("1000001", new PageParams()).get(0);
		Answer<Status> add = new Answer<Status>();
		service.addFavorite(status.getId(), add::set);
		assertTrue(add.await().isFavorited());
		Answer<List<Status>> favs = new Answer<List<Status>>();
		service.getFavorites(1, favs::set);
		assertEquals(status.getId(), favs.await().get(0).getId());
		Answer<Status> remove = new Answer<Status>();
		service.removeFavorite(status.getId(), remove::set);
		assertFalse(remove.await().isFavorited());
		Answer<List<Status>> after = new Answer<List<Status>>();
		service.getFavorites(1, after::set);
		assertTrue(after.await().isEmpty());
	}

	@Test
	public void followShowsInFriendsList() throws Exception {
		long me = signIn("读书人");
		Answer<User> f = new Answer<User>();
		service.follow(1690004, f::set);
		f.await();
		Answer<List<User>> friends = new Answer<List<User>>();
		service.loadFriends(me, -1, 30, (users, cursor) -> friends.set(users));
		assertEquals("阿敏", friends.await().get(2).getScreenName());
		Answer<Boolean> relation = new Answer<Boolean>();
		service.fetchRelation("1690004", relation::set);
		assertTrue(relation.await());
		Answer<User> u = new Answer<User>();
		service.unfollow(1690004, u::set);
		u.await();
		Answer<Boolean> after = new Answer<Boolean>();
		service.fetchRelation("1690004", after::set);
		assertFalse(after.await());
	}

	@Test
	public void postedTopicShowsInTrends() throws Exception {
		signIn("老周");
		Status status = post("#新书# 刚到货");
		Answer<List<Trend>> trends = new Answer<List<Trend>>();
		service.getWeeklyTrends(trends::set);
		List<String> names = new ArrayList<String>();
		for (Trend t : trends.await()) names.add(t.getName());
		assertTrue(names.toString(), names.contains("新书"));
		Answer<List<Status>> tagged = new Answer<List<Status>>();
		service.queryStatuses("新书", tagged::set);
		assertEquals(status.getId(), tagged.await().get(0).getId());
	}

	@Test
	public void searchFindsStatusesAndUsers() throws Exception {
		signIn("阿敏");
		Answer<List<Status>> statuses = new Answer<List<Status>>();
		service.search("外滩", 1, 60, statuses::set);
		assertEquals("小月", statuses.await().get(0).getUser().getScreenName());
		Answer<List<User>> users = new Answer<List<User>>();
		service.search("老", 1, 60, (list, cursor) -> users.set(list));
		assertEquals("老周", users.await().get(0).getScreenName());
	}

	@Test
	public void pagingByMaxIdAndByPage() throws Exception {
		signIn("读书人");
		List<Status> first = timeline("1000001", new PageParams().setCount(2));
		List<Status> next = timeline("1000001", new PageParams(2, first.get(1).getId() - 1));
		assertEquals(2, next.size());
		assertTrue(next.get(0).getId() < first.get(1).getId());
		//both arguments int: page 2 of 2
		assertEquals(ids(next), ids(timeline("1000001", new PageParams(2, 2))));
	}

	@Test
	public void failingCallAnswersNullOnTheUiThread() throws Exception {
		Answer<List<Status>> a = new Answer<List<Status>>();
		service.getFriendsTimeline(new PageParams(), a::set);
		assertNull(a.await());
	}
}
