/*
 * Loads users, follows and seed statuses from weibo.json when constructed, posting the seeds
 * oldest first so their ids rise with age. Each request is then answered under one lock. Picture,
 * avatar and OAuth paths need no token; every other path maps oauth_token to a user id and
 * dispatches on the path. Statuses, comments and stored pictures draw ids from one counter.
 * Counts, timelines and JSON are rebuilt from the maps on each call.
 */
package stub;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

import weidu.mini.weibo.StatusService;

/**
 * Stand-in for the microblog API host that weidu.mini.weibo.StatusService calls (a Sina-Weibo-style
 * v1 JSON API with the three OAuth 1.0a steps). Accounts, follows and the first statuses come from
 * data/weibo.json (the channel accounts 微美图 … 微笑话 among them); all the app posts is kept in
 * memory and every answer is computed from both. Sign-in is plain: the authorise page lists the
 * accounts, each a link to the app's callback with a verifier for that account, and the access
 * token then names the user on every call (parameter oauth_token). Pictures (sent Base64 in the
 * form field "pic") are stored and served from this host as thumbnail, bmiddle and large.
 */
public class WeiboHost implements StubServer.Host {

	public static final String HOST = StatusService.API_HOST;
	static final String BASE = "http://" + HOST + "/";
	static final Pattern MENTION = Pattern.compile("@([A-Za-z0-9\u4e00-\u9fa5_-]+)");
	static final Pattern TOPIC = Pattern.compile("#([^#]+)#");

	static class U {
		long id;
		String name, gender, location, description;
		boolean verified;
		Date created;
	}

	//a status or a comment: the lists page by id
	static class Item {
		long id;
	}

	static class S extends Item {
		long uid, rt;
		String text;
		Date created;
		long pic;
	}

	static class C extends Item {
		long uid, sid, cid;
		String text;
		Date created;
	}

	final Map<Long, U> users = new LinkedHashMap<Long, U>();
	final Map<Long, Set<Long>> follows = new HashMap<Long, Set<Long>>();
	final TreeMap<Long, S> statuses = new TreeMap<Long, S>();
	final TreeMap<Long, C> comments = new TreeMap<Long, C>();
	final Map<Long, Set<Long>> favorites = new HashMap<Long, Set<Long>>();
	final Map<Long, byte[]> pictures = new HashMap<Long, byte[]>();
	final Map<String, String> requestTokens = new HashMap<String, String>();
	final Map<String, String> verifierTokens = new HashMap<String, String>();
	final Map<String, Long> verifierUsers = new HashMap<String, Long>();
	final Map<String, Long> tokens = new HashMap<String, Long>();
	final SecureRandom random = new SecureRandom();
	long nextId = 3500000000001L;

	public WeiboHost() throws Exception {
		JSONObject data = new JSONObject(new String(Files.readAllBytes(new File(StubServer.DATA, "weibo.json").toPath()), StandardCharsets.UTF_8));
		JSONArray us = data.getJSONArray("users");
		for (int i = 0; i < us.length(); i++){
			JSONObject o = us.getJSONObject(i);
			U u = new U();
			u.id = o.getLong("id");
			u.name = o.getString("screen_name");
			u.gender = o.getString("gender");
			u.location = o.getString("location");
			u.description = o.getString("description");
			u.verified = o.optBoolean("verified");
			u.created = new SimpleDateFormat("yyyy-MM-dd").parse(o.getString("created_at"));
			users.put(u.id, u);
		}
		JSONArray fs = data.getJSONArray("follows");
		for (int i = 0; i < fs.length(); i++){
			following(fs.getJSONArray(i).getLong(0)).add(fs.getJSONArray(i).getLong(1));
		}
		JSONArray ss = data.getJSONArray("statuses");
		List<JSONObject> seeds = new ArrayList<JSONObject>();
		for (int i = 0; i < ss.length(); i++) seeds.add(ss.getJSONObject(i));
		Collections.sort(seeds, new Comparator<JSONObject>(){
			public int compare(JSONObject a, JSONObject b){
				return b.optInt("minutes_ago") - a.optInt("minutes_ago");
			}
		});
		for (JSONObject o : seeds){
			S s = post(o.getLong("user"), o.getString("text"), 0);
			s.created = new Date(System.currentTimeMillis() - o.getInt("minutes_ago") * 60000L);
			if (o.optBoolean("pic")) s.pic = store(picture(480, 360, s.id));
		}
	}

	@Override
	public synchronized StubServer.Reply handle(StubServer.Request r) throws Exception {
		String p = r.path;
		if (p.startsWith("/pic/")) return picture(p);
		if (p.startsWith("/avatar/")) return png(picture(50, 50, Long.parseLong(p.replaceAll("\\D", ""))));
		if (p.startsWith("/oauth/")) return oauth(p, r);
		// Only the oauth_token parameter is checked here: no OAuth 1.0a signature, nonce,
		// timestamp or consumer key is verified, whereas that standard has the server verify each
		// request's signature with the token secret, which this host issues but never keeps.
		Long me = tokens.get(r.param("oauth_token", ""));
		if (me == null) return error(401, "auth failed");
		Matcher m = Pattern.compile("/(statuses/show|statuses/destroy|favorites/destroy)/(\\d+)\\.json").matcher(p);
		if (m.matches()){
			S s = statuses.get(Long.parseLong(m.group(2)));
			if (s == null) return error(400, "target weibo does not exist");
			if (m.group(1).equals("statuses/destroy")){
				if (s.uid != me) return error(403, "it is not your own weibo");
				JSONObject json = status(s, me);
				statuses.remove(s.id);
				return StubServer.Reply.json(json);
			}
			if (m.group(1).equals("favorites/destroy")) favorites(me).remove(s.id);
			return StubServer.Reply.json(status(s, me));
		}
		List<S> found = new ArrayList<S>();
		switch (p){
		case "/statuses/public_timeline.json":
			return statuses(timeline(), r, me);
		case "/statuses/friends_timeline.json":
			for (S s : timeline()) if (s.uid == me || following(me).contains(s.uid)) found.add(s);
			return statuses(found, r, me);
		case "/statuses/user_timeline.json": {
			U u = user(r);
			if (u == null) return error(400, "user does not exists");
			boolean pics = r.intParam("feature", 0) == 2;
			for (S s : timeline()){
				if (s.uid == u.id && (!pics || s.pic != 0 || s.rt != 0 && statuses.containsKey(s.rt) && statuses.get(s.rt).pic != 0)) found.add(s);
			}
			return statuses(found, r, me);
		}
		case "/statuses/mentions.json":
			for (S s : timeline()) if (mentions(s.text).contains(users.get(me).name)) found.add(s);
			return statuses(found, r, me);
		case "/statuses/search.json":
			for (S s : timeline()) if (s.text.contains(r.param("q", "\0"))) found.add(s);
			return statuses(found, r, me);
		case "/trends/statuses.json":
			for (S s : timeline()) if (topics(s.text).contains(r.param("trend_name", ""))) found.add(s);
			return statuses(found, r, me);
		case "/statuses/show_batch.json": {
			JSONArray a = new JSONArray();
			for (String id : r.param("ids", "").split(",")){
				S s = id.isEmpty() ? null : statuses.get(Long.parseLong(id));
				if (s != null) a.put(status(s, me));
			}
			return StubServer.Reply.json(a);
		}
		case "/favorites.json": {
			List<S> list = new ArrayList<S>();
			for (Long id : favorites(me)){
				if (statuses.containsKey(id)) list.add(0, statuses.get(id));
			}
			return statuses(list, r, me);
		}
		case "/statuses/update.json":
		case "/statuses/upload.json": {
			String text = r.param("status", "").trim();
			if (text.isEmpty()) return error(400, "content is null");
			long pic = 0;
			if (p.equals("/statuses/upload.json")){
				byte[] bytes = Base64.getDecoder().decode(r.param("pic", ""));
				if (ImageIO.read(new ByteArrayInputStream(bytes)) == null) return error(400, "unsupported image type");
				pic = store(bytes);
			}
			S s = post(me, text, 0);
			s.pic = pic;
			return StubServer.Reply.json(status(s, me));
		}
		case "/statuses/repost.json": {
			S target = statuses.get(Long.parseLong(r.param("id", "0")));
			if (target == null) return error(400, "target weibo does not exist");
			String text = r.param("status", "转发微博");
			S s = post(me, text, target.rt != 0 ? target.rt : target.id);
			if (r.param("is_comment", "0").equals("1")) comment(me, target.id, 0, text);
			return StubServer.Reply.json(status(s, me));
		}
		case "/statuses/comment.json":
		case "/statuses/reply.json": {
			S target = statuses.get(Long.parseLong(r.param("id", "0")));
			if (target == null) return error(400, "target weibo does not exist");
			String text = r.param("comment", "").trim();
			if (text.isEmpty()) return error(400, "content is null");
			C reply = comments.get(Long.parseLong(r.param("cid", "0")));
			if (p.equals("/statuses/reply.json")){
				if (reply == null) return error(400, "target comment does not exist");
				text = "回复@" + users.get(reply.uid).name + ":" + text;
			}
			return StubServer.Reply.json(comment(comment(me, target.id, reply == null ? 0 : reply.id, text), me));
		}
		case "/statuses/comments.json": {
			long sid = Long.parseLong(r.param("id", "0"));
			List<C> cs = new ArrayList<C>();
			for (C c : comments()) if (c.sid == sid) cs.add(c);
			return comments(cs, r, me);
		}
		case "/statuses/comments_to_me.json": {
			List<C> cs = new ArrayList<C>();
			for (C c : comments()){
				if (c.uid != me && (statuses.get(c.sid).uid == me || comments.containsKey(c.cid) && comments.get(c.cid).uid == me)) cs.add(c);
			}
			return comments(cs, r, me);
		}
		case "/favorites/create.json": {
			S s = statuses.get(Long.parseLong(r.param("id", "0")));
			if (s == null) return error(400, "target weibo does not exist");
			favorites(me).add(s.id);
			return StubServer.Reply.json(status(s, me));
		}
		case "/account/verify_credentials.json":
			return StubServer.Reply.json(user(users.get(me)));
		case "/users/show.json": {
			U u = user(r);
			return u == null ? error(400, "user does not exists") : StubServer.Reply.json(user(u));
		}
		case "/friendships/create.json":
		case "/friendships/destroy.json": {
			U u = users.get(Long.parseLong(r.param("user_id", "0")));
			if (u == null || u.id == me) return error(400, "user does not exists");
			if (p.equals("/friendships/create.json")) following(me).add(u.id);
			else following(me).remove(u.id);
			return StubServer.Reply.json(user(u));
		}
		case "/friendships/show.json": {
			long target = Long.parseLong(r.param("target_id", "0"));
			return StubServer.Reply.json(new JSONObject()
					.put("source", new JSONObject().put("id", me).put("following", following(me).contains(target)).put("followed_by", following(target).contains(me)))
					.put("target", new JSONObject().put("id", target).put("following", following(target).contains(me)).put("followed_by", following(me).contains(target))));
		}
		case "/statuses/friends.json":
		case "/statuses/followers.json": {
			long uid = Long.parseLong(r.param("user_id", "" + me));
			List<U> list = new ArrayList<U>();
			for (U u : users.values()){
				if (p.equals("/statuses/friends.json") ? following(uid).contains(u.id) : following(u.id).contains(uid)) list.add(u);
			}
			int start = (int) Math.max(0, Long.parseLong(r.param("cursor", "-1")));
			int end = Math.min(list.size(), start + r.intParam("count", 20));
			return users(list.subList(Math.min(start, end), end), end < list.size() ? end : 0);
		}
		case "/users/hot.json":
		case "/users/suggestions.json":
		case "/users/search.json": {
			List<U> list = new ArrayList<U>();
			for (U u : users.values()){
				if (p.equals("/users/search.json") ? u.name.contains(r.param("q", "\0"))
						: p.equals("/users/hot.json") || u.id != me && !following(me).contains(u.id)) list.add(u);
			}
			Collections.sort(list, new Comparator<U>(){
				public int compare(U a, U b){
					return followers(b.id) - followers(a.id);
				}
			});
			int count = r.intParam("count", 20), start = (r.intParam("page", 1) - 1) * count;
			return users(list.subList(Math.min(start, list.size()), Math.min(list.size(), start + count)), 0);
		}
		case "/trends/weekly.json": {
			final Map<String, Integer> counts = new HashMap<String, Integer>();
			for (S s : timeline()){
				if (s.created.getTime() <= System.currentTimeMillis() - 7 * 86400000L) continue;
				for (String t : topics(s.text)){
					Integer n = counts.get(t);
					counts.put(t, n == null ? 1 : n + 1);
				}
			}
			List<String> names = new ArrayList<String>(counts.keySet());
			Collections.sort(names, new Comparator<String>(){
				public int compare(String a, String b){
					return counts.get(b) - counts.get(a);
				}
			});
			return trends(names.subList(0, Math.min(10, names.size())));
		}
		case "/trends.json": {
			Set<String> names = new LinkedHashSet<String>();
			for (S s : timeline()) if (s.uid == Long.parseLong(r.param("user_id", "0"))) names.addAll(topics(s.text));
			List<String> list = new ArrayList<String>(names);
			int count = r.intParam("count", 20), start = (r.intParam("page", 1) - 1) * count;
			return trends(list.subList(Math.min(start, list.size()), Math.min(list.size(), start + count)));
		}
		}
		return StubServer.Reply.notFound();
	}

	/* OAuth: request token, the sign-in page, access token */
	private StubServer.Reply oauth(String p, StubServer.Request r) throws Exception {
		if (p.equals("/oauth/request_token")){
			String token = token();
			requestTokens.put(token, r.param("oauth_callback", "oob"));
			return form("oauth_token=" + token + "&oauth_token_secret=" + token());
		}
		String requestToken = r.param("oauth_token", "");
		String callback = requestTokens.get(requestToken);
		if (callback == null) return error(401, "token rejected");
		if (p.equals("/oauth/authorize")){
			// The sign-in page offers every account as a link with no password or consent step,
			// whereas a real provider first makes the user authenticate. Each page load mints a
			// new verifier per account, tied to this request token.
			StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>登录</title></head><body><h3>选择帐号登录</h3>");
			for (U u : users.values()){
				String verifier = token();
				verifierTokens.put(verifier, requestToken);
				verifierUsers.put(verifier, u.id);
				html.append("<p><a href=\"").append(callback).append(callback.contains("?") ? "&" : "?").append("oauth_token=").append(requestToken)
						.append("&oauth_verifier=").append(verifier).append("\">").append(u.name).append("</a></p>");
			}
			return StubServer.Reply.text(200, "text/html; charset=utf-8", html.append("</body></html>").toString());
		}
		if (p.equals("/oauth/access_token")){
			String verifier = r.param("oauth_verifier", "");
			if (!requestToken.equals(verifierTokens.get(verifier))) return error(401, "verifier rejected");
			requestTokens.remove(requestToken);
			String token = token();
			tokens.put(token, verifierUsers.get(verifier));
			return form("oauth_token=" + token + "&oauth_token_secret=" + token() + "&user_id=" + verifierUsers.get(verifier));
		}
		return StubServer.Reply.notFound();
	}

	private StubServer.Reply picture(String p) throws Exception {
		Matcher m = Pattern.compile("/pic/(thumbnail|bmiddle|large)/(\\d+)\\.jpg").matcher(p);
		if (!m.matches() || !pictures.containsKey(Long.parseLong(m.group(2)))) return StubServer.Reply.notFound();
		byte[] original = pictures.get(Long.parseLong(m.group(2)));
		int width = m.group(1).equals("thumbnail") ? 120 : m.group(1).equals("bmiddle") ? 440 : Integer.MAX_VALUE;
		BufferedImage image = ImageIO.read(new ByteArrayInputStream(original));
		if (image.getWidth() <= width) return new StubServer.Reply(200, "image/jpeg", original);
		BufferedImage small = new BufferedImage(width, image.getHeight() * width / image.getWidth(), BufferedImage.TYPE_INT_RGB);
		Graphics2D g = small.createGraphics();
		g.drawImage(image, 0, 0, small.getWidth(), small.getHeight(), null);
		g.dispose();
		return new StubServer.Reply(200, "image/jpeg", jpeg(small));
	}

	//a plain picture in a colour taken from the seed
	private static BufferedImage picture(int w, int h, long seed){
		BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(new Color(Long.hashCode(seed * 2654435761L) & 0xffffff));
		g.fillRect(0, 0, w, h);
		g.dispose();
		return image;
	}

	private long store(BufferedImage image) throws Exception {
		return store(jpeg(image));
	}

	private long store(byte[] bytes){
		long id = nextId++;
		pictures.put(id, bytes);
		return id;
	}

	private static byte[] jpeg(BufferedImage image) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "jpg", out);
		return out.toByteArray();
	}

	private static StubServer.Reply png(BufferedImage image) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return new StubServer.Reply(200, "image/png", out.toByteArray());
	}

	private S post(long uid, String text, long rt){
		S s = new S();
		s.id = nextId++;
		s.uid = uid;
		s.text = text;
		s.rt = rt;
		s.created = new Date();
		statuses.put(s.id, s);
		return s;
	}

	private C comment(long uid, long sid, long cid, String text){
		C c = new C();
		c.id = nextId++;
		c.uid = uid;
		c.sid = sid;
		c.cid = cid;
		c.text = text;
		c.created = new Date();
		comments.put(c.id, c);
		return c;
	}

	private U user(StubServer.Request r){
		if (r.param("user_id") != null) return users.get(Long.parseLong(r.param("user_id")));
		for (U u : users.values()){
			if (u.name.equals(r.param("screen_name"))) return u;
		}
		return null;
	}

	private Set<Long> following(long uid){
		Set<Long> f = follows.get(uid);
		if (f == null) follows.put(uid, f = new LinkedHashSet<Long>());
		return f;
	}

	private int followers(long uid){
		int n = 0;
		for (Set<Long> f : follows.values()) if (f.contains(uid)) n++;
		return n;
	}

	private Set<Long> favorites(long uid){
		Set<Long> f = favorites.get(uid);
		if (f == null) favorites.put(uid, f = new LinkedHashSet<Long>());
		return f;
	}

	//newest first
	private List<S> timeline(){
		return new ArrayList<S>(statuses.descendingMap().values());
	}

	//comments on statuses that still stand, newest first
	private List<C> comments(){
		List<C> list = new ArrayList<C>();
		for (C c : comments.descendingMap().values()) if (statuses.containsKey(c.sid)) list.add(c);
		return list;
	}

	private static List<String> mentions(String text){
		List<String> names = new ArrayList<String>();
		for (Matcher m = MENTION.matcher(text); m.find();) names.add(m.group(1));
		return names;
	}

	private static List<String> topics(String text){
		List<String> names = new ArrayList<String>();
		for (Matcher m = TOPIC.matcher(text); m.find();) names.add(m.group(1));
		return names;
	}

	//max_id (inclusive), then page and count
	private static <T extends Item> List<T> page(List<T> list, StubServer.Request r){
		long maxId = Long.parseLong(r.param("max_id", "0"));
		List<T> from = new ArrayList<T>();
		for (T t : list) if (maxId <= 0 || t.id <= maxId) from.add(t);
		int count = r.intParam("count", 20), start = (r.intParam("page", 1) - 1) * count;
		return from.subList(Math.min(start, from.size()), Math.min(from.size(), start + count));
	}

	private StubServer.Reply statuses(List<S> list, StubServer.Request r, long me) throws Exception {
		JSONArray a = new JSONArray();
		for (S s : page(list, r)) a.put(status(s, me));
		return StubServer.Reply.json(a);
	}

	private StubServer.Reply comments(List<C> list, StubServer.Request r, long me) throws Exception {
		JSONArray a = new JSONArray();
		for (C c : page(list, r)) a.put(comment(c, me));
		return StubServer.Reply.json(a);
	}

	private StubServer.Reply users(List<U> list, long nextCursor) throws Exception {
		JSONArray a = new JSONArray();
		for (U u : list) a.put(user(u));
		return StubServer.Reply.json(new JSONObject().put("users", a).put("next_cursor", nextCursor));
	}

	private static StubServer.Reply trends(List<String> names) throws Exception {
		JSONArray a = new JSONArray();
		for (String n : names) a.put(new JSONObject().put("name", n).put("query", n));
		return StubServer.Reply.json(a);
	}

	private JSONObject status(S s, long me) throws Exception {
		int commentCount = 0, repostCount = 0;
		for (C c : comments.values()) if (c.sid == s.id) commentCount++;
		for (S o : statuses.values()) if (o.rt == s.id) repostCount++;
		JSONObject json = new JSONObject().put("id", s.id).put("created_at", date(s.created)).put("text", s.text)
				.put("favorited", favorites(me).contains(s.id)).put("comments_count", commentCount).put("reposts_count", repostCount)
				.put("user", user(users.get(s.uid)));
		if (s.pic != 0){
			json.put("thumbnail_pic", BASE + "pic/thumbnail/" + s.pic + ".jpg").put("bmiddle_pic", BASE + "pic/bmiddle/" + s.pic + ".jpg")
					.put("original_pic", BASE + "pic/large/" + s.pic + ".jpg");
		}
		if (s.rt != 0 && statuses.containsKey(s.rt)) json.put("retweeted_status", status(statuses.get(s.rt), me));
		return json;
	}

	private JSONObject comment(C c, long me) throws Exception {
		return new JSONObject().put("id", c.id).put("created_at", date(c.created)).put("text", c.text)
				.put("user", user(users.get(c.uid))).put("status", status(statuses.get(c.sid), me));
	}

	private JSONObject user(U u) throws Exception {
		int count = 0;
		Set<String> names = new LinkedHashSet<String>();
		for (S s : statuses.values()){
			if (s.uid == u.id){
				count++;
				names.addAll(topics(s.text));
			}
		}
		return new JSONObject().put("id", u.id).put("screen_name", u.name).put("name", u.name).put("gender", u.gender)
				.put("location", u.location).put("description", u.description).put("verified", u.verified)
				.put("profile_image_url", BASE + "avatar/" + u.id + ".png").put("created_at", date(u.created)).put("domain", "")
				.put("friends_count", following(u.id).size()).put("followers_count", followers(u.id))
				.put("statuses_count", count).put("topics_count", names.size());
	}

	private static String date(Date d){
		return new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.US).format(d);
	}

	private String token(){
		return String.format("%016x%016x", random.nextLong(), random.nextLong());
	}

	private static StubServer.Reply form(String body){
		return StubServer.Reply.text(200, "text/plain; charset=utf-8", body);
	}

	private static StubServer.Reply error(int status, String message) throws Exception {
		// error_code repeats the HTTP status (400, 401 or 403), whereas the real API reports its
		// own numeric error codes.
		return StubServer.Reply.text(status, "application/json; charset=utf-8", new JSONObject().put("error", message).put("error_code", status).toString());
	}
}
