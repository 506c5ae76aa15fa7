package stub;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the feedback service (www.feedback-service.example: Feedback.ashx,
 * GetFeedback.ashx) and the update check (primary.example and backup.example: CheckVersion.ashx
 * and the package it names). Earlier feedback comes from data/feedback.json, the latest version
 * from data/update.json; both are kept in memory after loading.
 */
public class BaseHosts {

	/** The update data of the server started last: a test may change its version. */
	public static Update update;

	public static void register(StubServer server) throws Exception {
		update = new Update(new JSONObject(read("update.json")));
		server.host("www.feedback-service.example", new Feedback(new JSONObject(read("feedback.json"))))
			.host("primary.example", update)
			.host("backup.example", update);
	}

	static String read(String name) throws Exception {
		return new String(Files.readAllBytes(new File(StubServer.DATA, name).toPath()), StandardCharsets.UTF_8);
	}

	/** Posts per imsi, each {msg, replay, time}; a reply stays "" until the data holds one. */
	public static class Feedback implements StubServer.Host {
		private final Map<String, List<JSONObject>> posts = new HashMap<String, List<JSONObject>>();

		Feedback(JSONObject data) throws Exception {
			for (java.util.Iterator<String> it = data.keys(); it.hasNext();){
				String imsi = it.next();
				JSONArray a = data.getJSONArray(imsi);
				for (int i = 0; i < a.length(); i++) list(imsi).add(a.getJSONObject(i));
			}
		}

		private synchronized List<JSONObject> list(String imsi){
			List<JSONObject> l = posts.get(imsi);
			if (l == null) posts.put(imsi, l = new ArrayList<JSONObject>());
			return l;
		}

		public StubServer.Reply handle(StubServer.Request req) throws Exception {
			String imsi = req.param("imsi", "");
			if (req.path.equals("/api/Feedback.ashx") && req.method.equals("POST")){
				String text = req.param("text", "");
				if (text.equals("")) return StubServer.Reply.json(new JSONObject().put("result", "意见内容不能为空"));
				JSONObject post = new JSONObject().put("msg", text).put("replay", "")
					.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
				synchronized (this){
					list(imsi).add(post);
				}
				return StubServer.Reply.json(new JSONObject().put("result", "ok"));
			}
			if (req.path.equals("/api/GetFeedback.ashx")){
				JSONArray a = new JSONArray();
				synchronized (this){
					List<JSONObject> l = list(imsi);
					for (int i = l.size() - 1; i >= 0; i--) a.put(l.get(i));
				}
				return StubServer.Reply.json(a);
			}
			return null;
		}
	}

	/** {version, url, desc}: url names the package only when version is newer than ver. */
	public static class Update implements StubServer.Host {
		public String version;
		private final String apk;
		private final String desc;

		Update(JSONObject data) throws Exception {
			version = data.getString("version");
			apk = data.getString("apk");
			desc = data.getString("desc");
		}

		public StubServer.Reply handle(StubServer.Request req) throws Exception {
			if (req.path.equals("/api/CheckVersion.ashx")){
				String url = newer(version, req.param("ver", "0")) ? "http://primary.example/" + apk : "";
				return StubServer.Reply.json(new JSONObject().put("version", version).put("url", url).put("desc", desc));
			}
			if (req.path.equals("/" + apk)){
				return StubServer.Reply.file(new File(StubServer.DATA, apk), "application/vnd.android.package-archive");
			}
			return null;
		}

		static boolean newer(String v, String than){
			String[] a = v.split("\\."), b = than.split("\\.");
			for (int i = 0; i < Math.max(a.length, b.length); i++){
				int x = i < a.length ? Integer.parseInt(a[i]) : 0;
				int y = i < b.length ? Integer.parseInt(b[i]) : 0;
				if (x != y) return x > y;
			}
			return false;
		}
	}
}
