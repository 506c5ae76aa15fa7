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

	private static WeiboService instance = null;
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
		instance = new WeiboService();
	}

	public static void setRequest(ApiRequest req){
		request = req;
	}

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

	public AuthSession getAuthSession(){
		return authSession;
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
		statuses("statuses/friends_timeline.json?" + params.query(), callback);
	}

	public void getPublicTimeline(int count, StatusesCallback callback){
		statuses("statuses/public_timeline.json?count=" + count, callback);
	}

	public void getUserTimeline(String uid, PageParams params, StatusesCallback callback){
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
			return list(api.getArray(userTimeline(uid, feature, params)), Status::new);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private static String userTimeline(String uid, int feature, PageParams params){
		return "statuses/user_timeline.json?user_id=" + uid + "&feature=" + feature + "&" + params.query();
	}

	public void getFavorites(int page, StatusesCallback callback){
		statuses("favorites.json?page=" + page, callback);
	}

	//逗号分隔的 id 串取这些微博，否则取该话题的微博
	public void queryStatuses(String query, StatusesCallback callback){
		statuses(query.matches("[0-9,]+") ? "statuses/show_batch.json?ids=" + query
				: "trends/statuses.json?trend_name=" + StatusService.enc(query), callback);
	}

	public void fetchMentions(PageParams params, StatusesCallback callback){
		statuses("statuses/mentions.json?" + params.query(), callback);
	}

	//搜索微博
	public void search(String keyword, int page, int count, StatusesCallback callback){
		statuses("statuses/search.json?q=" + StatusService.enc(keyword) + "&page=" + page + "&count=" + count, callback);
	}

	//搜索用户
	public void search(String keyword, int page, int count, UsersCallback callback){
		users("users/search.json?q=" + StatusService.enc(keyword) + "&page=" + page + "&count=" + count, callback);
	}

	/* 单条微博 */

	public void showStatus(String id, StatusCallback callback){
		status(() -> api.getObject("statuses/show/" + id + ".json"), callback);
	}

	public void postStatus(String text, StatusCallback callback){
		status(() -> api.post("statuses/update.json", "status", text), callback);
	}

	//带图片发布，jpeg 为图片数据
	public void postStatus(String text, byte[] jpeg, StatusCallback callback){
		status(() -> api.post("statuses/upload.json", "status", text, "pic", new String(Base64.encodeBase64(jpeg))), callback);
	}

	//转发；alsoComment 时同时作为评论发布
	public void repost(long id, String text, boolean alsoComment, StatusCallback callback){
		status(() -> api.post("statuses/repost.json", "id", "" + id, "status", text, "is_comment", alsoComment ? "1" : "0"), callback);
	}

	public void deleteStatus(long id, StatusCallback callback){
		status(() -> api.post("statuses/destroy/" + id + ".json"), callback);
	}

	public void addFavorite(long id, StatusCallback callback){
		status(() -> api.post("favorites/create.json", "id", "" + id), callback);
	}

	public void removeFavorite(long id, StatusCallback callback){
		status(() -> api.post("favorites/destroy/" + id + ".json"), callback);
	}

	/* 评论 */

	public void getComments(String statusId, PageParams params, CommentListCallback callback){
		comments("statuses/comments.json?id=" + statusId + "&" + params.query(), callback);
	}

	public void fetchCommentPage(String statusId, PageParams params, CommentListCallback callback){
		getComments(statusId, params, callback);
	}

	public void fetchComments(String statusId, CommentListCallback callback){
		getComments(statusId, new PageParams(), callback);
	}

	public void fetchCommentsToMe(PageParams params, CommentListCallback callback){
		comments("statuses/comments_to_me.json?" + params.query(), callback);
	}

	//评论；alsoRepost 时同时转发到我的微博
	public void comment(long id, String text, boolean alsoRepost, CommentCallback callback){
		comment(() -> {
			JSONObject c = api.post("statuses/comment.json", "id", "" + id, "comment", text);
			if (alsoRepost) api.post("statuses/repost.json", "id", "" + id, "status", text);
			return c;
		}, callback);
	}

	//回复微博 id 下的评论 cid
	public void reply(long id, long cid, String text, CommentCallback callback){
		comment(() -> api.post("statuses/reply.json", "id", "" + id, "cid", "" + cid, "comment", text), callback);
	}

	/* 用户 */

	public void fetchUserById(long uid, UserCallback callback){
		user(() -> api.getObject("users/show.json?user_id=" + uid), callback);
	}

	public void fetchUserByName(String screenName, UserCallback callback){
		user(() -> api.getObject("users/show.json?screen_name=" + StatusService.enc(screenName)), callback);
	}

	public void fetchSelfInfo(UserCallback callback){
		user(() -> api.getObject("account/verify_credentials.json"), callback);
	}

	public void follow(long uid, UserCallback callback){
		user(() -> api.post("friendships/create.json", "user_id", "" + uid), callback);
	}

	public void unfollow(long uid, UserCallback callback){
		user(() -> api.post("friendships/destroy.json", "user_id", "" + uid), callback);
	}

	public void fetchRelation(String uid, RelationCallback callback){
		async(() -> api.getObject("friendships/show.json?target_id=" + uid).getJSONObject("source").getBoolean("following"),
				callback::loaded);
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
		async(() -> list(api.getArray("trends/weekly.json"), Trend::new), callback::loaded);
	}

	public void getUserTrends(long uid, int page, int count, TrendsCallback callback){
		async(() -> list(api.getArray("trends.json?user_id=" + uid + "&page=" + page + "&count=" + count), Trend::new),
				callback::loaded);
	}

	private void statuses(String path, StatusesCallback callback){
		async(() -> list(api.getArray(path), Status::new), callback::loaded);
	}

	private void status(Call<JSONObject> call, StatusCallback callback){
		async(() -> new Status(call.run()), callback::loaded);
	}

	private void comments(String path, CommentListCallback callback){
		async(() -> list(api.getArray(path), CommentInfo::new), callback::loaded);
	}

	private void comment(Call<JSONObject> call, CommentCallback callback){
		async(() -> new CommentInfo(call.run()), callback::loaded);
	}

	private void user(Call<JSONObject> call, UserCallback callback){
		async(() -> new User(call.run()), callback::loaded);
	}

	//应答为 {users:[...], next_cursor}
	@SuppressWarnings("unchecked")
	private void users(String path, UsersCallback callback){
		async(() -> {
			JSONObject o = api.getObject(path);
			return new Object[] { list(o.getJSONArray("users"), User::new), o.optLong("next_cursor") };
		}, r -> callback.loaded(r == null ? null : (List<User>) r[0], r == null ? 0 : (Long) r[1]));
	}

	private interface Call<T> {
		T run() throws Exception;
	}

	private interface Answer<T> {
		void give(T result);
	}

	private interface Parser<T> {
		T parse(JSONObject json);
	}

	private static <T> List<T> list(JSONArray array, Parser<T> parser) throws JSONException {
		List<T> list = new ArrayList<T>();
		for (int i = 0; i < array.length(); i++){
			list.add(parser.parse(array.getJSONObject(i)));
		}
		return list;
	}

	//在新线程里执行 call，结果（出错时为 null）在 UI 线程交给 answer
	private static <T> void async(final Call<T> call, final Answer<T> answer){
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread(){
			public void run(){
				T result = null;
				try {
					result = call.run();
				} catch (Exception e) {
					e.printStackTrace();
				}
				final T r = result;
				handler.post(() -> answer.give(r));
			}
		}.start();
	}
}
