/*
 * Asynchronous front end over StatusService. Each public method builds an API path or a Call, and
 * a private helper (statuses, status, comments, comment, user, users, trends) starts a Task
 * thread. That thread fetches and parses the JSON, then posts the result, or null, to the caller's
 * callback through a main-looper Handler. The current account is held in a static volatile field
 * that StatusService.signed reads on every request, so setRequest affects all later calls,
 * including those made through an instance that init replaced. fetchStatusPage is the only
 * blocking method, for callers that are already on their own thread.
 */
package weidu.mini.weibo;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.codec.binary.Base64;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import weidu.mini.model.CommentInfo;
import weidu.mini.model.Status;
import weidu.mini.model.Trend;
import weidu.mini.model.User;
import weidu.mini.oauth.ApiRequest;
import weidu.mini.oauth.AuthSession;

/**
 * 微博服务。每个请求在新线程里执行，结果交给 UI 线程上的回调；请求失败时回调得到 null。
 * 当前帐号的令牌由 setRequest 设置，getSession() 等取得它（含当前用户 id）。
 */
public class WeiboService {

	/**
	 * Created lazily under the class lock in getInstance; init replaces it.
	 */
	private static WeiboService instance = null;
	/**
	 * Volatile because request threads read it while the UI thread may set it.
	 */
	private static volatile ApiRequest request = null;
	private StatusService api = new StatusService();
	private AuthSession authSession;

	private WeiboService(){
	}

	public static synchronized WeiboService getInstance(){
		if (instance == null){
			instance = new WeiboService();
		}
		return instance;
	}

	//登录前重建客户端，当前帐号不变
	public static synchronized void init(){
		// A new instance brings a new StatusService and HttpClient. request is static, so the
		// logged-in account is kept, and callers still holding the old instance keep using it.
		instance = new WeiboService();
	}

	public static void setRequest(ApiRequest req){
		request = req;
	}

	/**
	 * Behaves exactly like setRequest.
	 */
	public static void setApiRequest(ApiRequest req){
		setRequest(req);
	}

	//以下各名都返回当前帐号，未登录时为 null
	public static ApiRequest getRequest(){
		return request;
	}

	public static ApiRequest getSession(){
		return request;
	}

	public static ApiRequest getClient(){
		return request;
	}

	public static ApiRequest getCurrentAccount(){
		return request;
	}

	public StatusService getStatusService(){
		return api;
	}

	public void setAuthSession(AuthSession session){
		this.authSession = session;
	}

	/* 回调，都在 UI 线程上调用；失败时参数为 null */

	public interface StatusesCallback {
		void loaded(List<Status> statuses);
	}

	public interface StatusCallback {
		void loaded(Status status);
	}

	public interface CommentListCallback {
		void loaded(List<CommentInfo> comments);
	}

	public interface CommentCallback {
		void loaded(CommentInfo comment);
	}

	public interface UserCallback {
		void loaded(User user);
	}

	//nextCursor 为下一页的游标，0 表示没有下一页
	public interface UsersCallback {
		void loaded(List<User> users, long nextCursor);
	}

	public interface TrendsCallback {
		void loaded(List<Trend> trends);
	}

	//following: 当前用户是否已关注对方
	public interface RelationCallback {
		void loaded(Boolean following);
	}

	/* 微博列表 */

	public void getFriendsTimeline(PageParams params, StatusesCallback callback){
		// params.query() supplies the paging part of the query string.
		statuses("statuses/friends_timeline.json?" + params.query(), callback);
	}

	public void getPublicTimeline(int count, StatusesCallback callback){
		statuses("statuses/public_timeline.json?count=" + count, callback);
	}

	public void getUserTimeline(String uid, PageParams params, StatusesCallback callback){
		// Feature 0 asks for all posts.
		fetchStatuses(uid, 0, params, callback);
	}

	//feature: 0 全部，2 带图片的
	public void fetchStatuses(String uid, int feature, PageParams params, StatusesCallback callback){
		statuses(userTimeline(uid, feature, params), callback);
	}

	public void loadStatuses(String uid, int feature, PageParams params, StatusesCallback callback){
		fetchStatuses(uid, feature, params, callback);
	}

	//同步取一页（离线下载在自己的线程里用），失败时为 null
	public List<Status> fetchStatusPage(String uid, int feature, PageParams params){
		try {
			// Runs on the caller's thread. Any exception, including a network or JSON failure, is
			// printed and turned into null, which TaskCallback reports as a failure.
			return list(api.getArray(userTimeline(uid, feature, params)), STATUS);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private static String userTimeline(String uid, int feature, PageParams params){
		// For example, uid "123" with feature 2 gives
		// "statuses/user_timeline.json?user_id=123&feature=2&" followed by params.query(). uid is
		// inserted without encoding.
		return "statuses/user_timeline.json?user_id=" + uid + "&feature=" + feature + "&" + params.query();
	}

	public void getFavorites(int page, StatusesCallback callback){
		statuses("favorites.json?page=" + page, callback);
	}

	//逗号分隔的 id 串取这些微博，否则取该话题的微博
	public void queryStatuses(String query, StatusesCallback callback){
		// "12,34" matches the digits-and-commas pattern and goes to show_batch without encoding;
		// "java" goes to trends/statuses with the name URL-encoded.
		statuses(query.matches("[0-9,]+") ? "statuses/show_batch.json?ids=" + query
				: "trends/statuses.json?trend_name=" + StatusService.enc(query), callback);
	}

	public void fetchMentions(PageParams params, StatusesCallback callback){
		statuses("statuses/mentions.json?" + params.query(), callback);
	}

	//搜索微博
	public void search(String keyword, int page, int count, StatusesCallback callback){
		// The keyword is URL-encoded on the calling thread before the Task starts.
		statuses("statuses/search.json?q=" + StatusService.enc(keyword) + "&page=" + page + "&count=" + count, callback);
	}

	//搜索用户
	public void search(String keyword, int page, int count, UsersCallback callback){
		users("users/search.json?q=" + StatusService.enc(keyword) + "&page=" + page + "&count=" + count, callback);
	}

	/* 单条微博 */

	public void showStatus(String id, StatusCallback callback){
		// get only builds a Request; the network call happens inside the Task thread.
		status(get("statuses/show/" + id + ".json"), callback);
	}

	public void postStatus(String text, StatusCallback callback){
		status(post("statuses/update.json", "status", text), callback);
	}

	//带图片发布，jpeg 为图片数据（在请求的线程里编码）
	public void postStatus(final String text, final byte[] jpeg, StatusCallback callback){
		status(new Call<JSONObject>(){
			public JSONObject run() throws Exception {
				// Base64 encoding of the image runs here, on the request thread, so the UI thread
				// does no encoding work. The result is sent as the "pic" form field.
				return api.post("statuses/upload.json", "status", text, "pic", new String(Base64.encodeBase64(jpeg)));
			}
		}, callback);
	}

	//转发；alsoComment 时同时作为评论发布
	public void repost(long id, String text, boolean alsoComment, StatusCallback callback){
		// is_comment is sent as "1" or "0".
		status(post("statuses/repost.json", "id", "" + id, "status", text, "is_comment", alsoComment ? "1" : "0"), callback);
	}

	public void deleteStatus(long id, StatusCallback callback){
		// The id travels in the URL and no form fields are sent. The empty varargs array is not
		// null, so Request still POSTs.
		status(post("statuses/destroy/" + id + ".json"), callback);
	}

	public void addFavorite(long id, StatusCallback callback){
		status(post("favorites/create.json", "id", "" + id), callback);
	}

	public void removeFavorite(long id, StatusCallback callback){
		status(post("favorites/destroy/" + id + ".json"), callback);
	}

	/* 评论 */

	public void getComments(String statusId, PageParams params, CommentListCallback callback){
		comments("statuses/comments.json?id=" + statusId + "&" + params.query(), callback);
	}

	public void fetchCommentPage(String statusId, PageParams params, CommentListCallback callback){
		getComments(statusId, params, callback);
	}

	public void fetchComments(String statusId, CommentListCallback callback){
		// Uses PageParams' default paging.
		getComments(statusId, new PageParams(), callback);
	}

	public void fetchCommentsToMe(PageParams params, CommentListCallback callback){
		comments("statuses/comments_to_me.json?" + params.query(), callback);
	}

	//评论；alsoRepost 时同时转发到我的微博
	public void comment(final long id, final String text, final boolean alsoRepost, CommentCallback callback){
		comment(new Call<JSONObject>(){
			public JSONObject run() throws Exception {
				// The two posts run one after the other on the Task thread. If the repost throws,
				// the Task delivers null even though the comment was already posted.
				JSONObject c = api.post("statuses/comment.json", "id", "" + id, "comment", text);
				if (alsoRepost) api.post("statuses/repost.json", "id", "" + id, "status", text);
				return c;
			}
		}, callback);
	}

	//回复微博 id 下的评论 cid
	public void reply(long id, long cid, String text, CommentCallback callback){
		comment(post("statuses/reply.json", "id", "" + id, "cid", "" + cid, "comment", text), callback);
	}

	/* 用户 */

	public void fetchUserById(long uid, UserCallback callback){
		user(get("users/show.json?user_id=" + uid), callback);
	}

	//名字在请求的线程里编码
	public void fetchUserByName(final String screenName, UserCallback callback){
		user(new Call<JSONObject>(){
			public JSONObject run() throws Exception {
				// The name is encoded inside run, on the request thread.
				return api.getObject("users/show.json?screen_name=" + StatusService.enc(screenName));
			}
		}, callback);
	}

	public void fetchSelfInfo(UserCallback callback){
		user(get("account/verify_credentials.json"), callback);
	}

	public void follow(long uid, UserCallback callback){
		// follow and unfollow report the user object the server returns.
		user(post("friendships/create.json", "user_id", "" + uid), callback);
	}

	public void unfollow(long uid, UserCallback callback){
		user(post("friendships/destroy.json", "user_id", "" + uid), callback);
	}

	public void fetchRelation(final String uid, final RelationCallback callback){
		new Task<Boolean>(){
			Boolean load() throws Exception {
				// Reads source.following from the reply. A missing field throws JSONException
				// inside load, so the callback receives null.
				return api.getObject("friendships/show.json?target_id=" + uid).getJSONObject("source").getBoolean("following");
			}
			void give(Boolean following){
				callback.loaded(following);
			}
		}.start();
	}

	public void loadPopularUsers(UsersCallback callback){
		users("users/hot.json", callback);
	}

	public void loadSuggestedUsers(UsersCallback callback){
		users("users/suggestions.json", callback);
	}

	//uid 关注的人；cursor 为 -1 时从头开始
	public void loadFriends(long uid, long cursor, int count, UsersCallback callback){
		users("statuses/friends.json?user_id=" + uid + "&cursor=" + cursor + "&count=" + count, callback);
	}

	public void loadFollowers(long uid, long cursor, int count, UsersCallback callback){
		users("statuses/followers.json?user_id=" + uid + "&cursor=" + cursor + "&count=" + count, callback);
	}

	/* 话题 */

	public void getWeeklyTrends(TrendsCallback callback){
		trends("trends/weekly.json", callback);
	}

	public void getUserTrends(long uid, int page, int count, TrendsCallback callback){
		trends("trends.json?user_id=" + uid + "&page=" + page + "&count=" + count, callback);
	}

	/* 以下各方法在新线程里请求，把结果交给回调 */

	private void statuses(final String path, final StatusesCallback callback){
		// Every helper has this shape: load runs on the Task thread, and give runs on the UI
		// thread. An empty array is delivered as an empty list, not null.
		new Task<List<Status>>(){
			List<Status> load() throws Exception {
				return list(api.getArray(path), STATUS);
			}
			void give(List<Status> statuses){
				callback.loaded(statuses);
			}
		}.start();
	}

	private void status(final Call<JSONObject> call, final StatusCallback callback){
		new Task<Status>(){
			Status load() throws Exception {
				return new Status(call.run());
			}
			void give(Status status){
				callback.loaded(status);
			}
		}.start();
	}

	private void comments(final String path, final CommentListCallback callback){
		new Task<List<CommentInfo>>(){
			List<CommentInfo> load() throws Exception {
				return list(api.getArray(path), COMMENT);
			}
			void give(List<CommentInfo> comments){
				callback.loaded(comments);
			}
		}.start();
	}

	private void comment(final Call<JSONObject> call, final CommentCallback callback){
		new Task<CommentInfo>(){
			CommentInfo load() throws Exception {
				return new CommentInfo(call.run());
			}
			void give(CommentInfo comment){
				callback.loaded(comment);
			}
		}.start();
	}

	private void user(final Call<JSONObject> call, final UserCallback callback){
		new Task<User>(){
			User load() throws Exception {
				return new User(call.run());
			}
			void give(User user){
				callback.loaded(user);
			}
		}.start();
	}

	//应答为 {users:[...], next_cursor}
	private void users(final String path, final UsersCallback callback){
		new Task<Object[]>(){
			Object[] load() throws Exception {
				JSONObject o = api.getObject(path);
				// optLong gives 0 when next_cursor is absent, and callers read 0 as no next page.
				// The value is boxed into the array as a Long.
				return new Object[] { list(o.getJSONArray("users"), USER), o.optLong("next_cursor") };
			}
			@SuppressWarnings("unchecked")
			void give(Object[] r){
				// On failure r is null, so the callback receives null users with cursor 0.
				callback.loaded(r == null ? null : (List<User>) r[0], r == null ? 0 : (Long) r[1]);
			}
		}.start();
	}

	private void trends(final String path, final TrendsCallback callback){
		new Task<List<Trend>>(){
			List<Trend> load() throws Exception {
				return list(api.getArray(path), TREND);
			}
			void give(List<Trend> trends){
				callback.loaded(trends);
			}
		}.start();
	}

	/**
	 * A deferred request body, so the network call runs inside Task.load rather than on the
	 * caller's thread.
	 */
	private interface Call<T> {
		T run() throws Exception;
	}

	//GET path，nameValues 不为 null 时 POST 这些名值
	private class Request implements Call<JSONObject> {
		private final String path;
		private final String[] nameValues;

		Request(String path, String[] nameValues){
			this.path = path;
			this.nameValues = nameValues;
		}

		public JSONObject run() throws Exception {
			// A null nameValues means GET; any array, even an empty one, means POST.
			return nameValues == null ? api.getObject(path) : api.post(path, nameValues);
		}
	}

	private Request get(String path){
		return new Request(path, null);
	}

	private Request post(String path, String... nameValues){
		return new Request(path, nameValues);
	}

	/**
	 * 一个请求：start() 后在新线程里执行 load，结果（出错时为 null）在 UI 线程交给 give。
	 */
	private static abstract class Task<T> extends Thread {
		/**
		 * Bound to the main looper whichever thread creates the Task, so give always runs on the
		 * UI thread.
		 */
		private final Handler handler = new Handler(Looper.getMainLooper());

		abstract T load() throws Exception;

		abstract void give(T result);

		/**
		 * Any Exception from load is caught and printed, and give still runs with null, so a
		 * failure reaches the callback as null rather than leaving it uncalled.
		 */
		public void run(){
			T result = null;
			try {
				result = load();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Copied into a final local so that the Runnable can capture it.
			final T r = result;
			handler.post(new Runnable(){
				public void run(){
					give(r);
				}
			});
		}
	}

	/**
	 * Turns one JSON object into a model object; the four constants below cover Status,
	 * CommentInfo, User and Trend.
	 */
	private interface Parser<T> {
		T parse(JSONObject json);
	}

	private static final Parser<Status> STATUS = new Parser<Status>(){
		public Status parse(JSONObject json){
			return new Status(json);
		}
	};

	private static final Parser<CommentInfo> COMMENT = new Parser<CommentInfo>(){
		public CommentInfo parse(JSONObject json){
			return new CommentInfo(json);
		}
	};

	private static final Parser<User> USER = new Parser<User>(){
		public User parse(JSONObject json){
			return new User(json);
		}
	};

	private static final Parser<Trend> TREND = new Parser<Trend>(){
		public Trend parse(JSONObject json){
			return new Trend(json);
		}
	};

	/**
	 * Parses the array in order. An element that is not an object makes getJSONObject throw
	 * JSONException, which fails the whole list; an empty array yields an empty list.
	 */
	private static <T> List<T> list(JSONArray array, Parser<T> parser) throws JSONException {
		List<T> list = new ArrayList<T>();
		for (int i = 0; i < array.length(); i++){
			list.add(parser.parse(array.getJSONObject(i)));
		}
		return list;
	}
}
