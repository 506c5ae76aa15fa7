package stub;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for every server the app names (book API, cover host, feedback, update check,
 * microblog API). One HTTP server on this machine that takes requests in proxy form
 * (absolute URI) and routes them by host to the handler registered for that host; the app
 * reaches it through its own proxy setting.
 */
public class StubServer {

	/** One host's service. */
	public interface Host {
		Reply handle(Request req) throws Exception;
	}

	/** A parsed request. */
	public static class Request {
		public String method;
		public String host;
		public String path;
		public Map<String, String> params = new LinkedHashMap<String, String>();
		public Map<String, List<String>> headers;
		public byte[] body;

		public String param(String name){
			return params.get(name);
		}

		public String param(String name, String def){
			String v = params.get(name);
			return v == null || v.equals("") ? def : v;
		}

		public int intParam(String name, int def){
			try {
				return Integer.parseInt(param(name, "" + def));
			} catch (NumberFormatException e) {
				return def;
			}
		}

		public String header(String name){
			List<String> v = headers.get(name);
			return v == null || v.isEmpty() ? null : v.get(0);
		}
	}

	/** An answer: status, content type and body. */
	public static class Reply {
		public int status;
		public String type;
		public byte[] body;
		public Map<String, String> headers = new LinkedHashMap<String, String>();

		public Reply(int status, String type, byte[] body){
			this.status = status;
			this.type = type;
			this.body = body;
		}

		public static Reply json(Object json){
			return text(200, "application/json; charset=utf-8", String.valueOf(json));
		}

		public static Reply text(int status, String type, String text){
			return new Reply(status, type, text.getBytes(StandardCharsets.UTF_8));
		}

		public static Reply file(File f, String type) throws IOException {
			return new Reply(200, type, java.nio.file.Files.readAllBytes(f.toPath()));
		}

		public static Reply notFound(){
			return text(404, "text/plain; charset=utf-8", "not found");
		}
	}

	/** The data files beside the stand-ins. */
	public static final File DATA = new File("stubs/server/data");

	private final HttpServer server;
	private final Map<String, Host> hosts = new HashMap<String, Host>();

	public StubServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler(){
			public void handle(HttpExchange ex) throws IOException {
				serve(ex);
			}
		});
		server.setExecutor(Executors.newCachedThreadPool(new ThreadFactory(){
			public Thread newThread(Runnable r){
				Thread t = new Thread(r, "stub-server");
				t.setDaemon(true);
				return t;
			}
		}));
	}

	public StubServer host(String name, Host host){
		hosts.put(name, host);
		return this;
	}

	public StubServer start(){
		server.start();
		return this;
	}

	public void stop(){
		server.stop(0);
	}

	public int getPort(){
		return server.getAddress().getPort();
	}

	private void serve(HttpExchange ex) throws IOException {
		Reply reply;
		try {
			Request req = parse(ex);
			Host h = hosts.get(req.host);
			reply = h == null ? Reply.notFound() : h.handle(req);
			if (reply == null) reply = Reply.notFound();
		} catch (Exception e) {
			e.printStackTrace();
			reply = Reply.text(500, "text/plain; charset=utf-8", String.valueOf(e));
		}
		ex.getResponseHeaders().set("Content-Type", reply.type);
		for (Map.Entry<String, String> h : reply.headers.entrySet()) ex.getResponseHeaders().set(h.getKey(), h.getValue());
		ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
		OutputStream os = ex.getResponseBody();
		os.write(reply.body);
		os.close();
	}

	private static Request parse(HttpExchange ex) throws IOException {
		Request req = new Request();
		URI uri = ex.getRequestURI();
		req.method = ex.getRequestMethod();
		req.headers = ex.getRequestHeaders();
		req.host = uri.getHost();
		if (req.host == null){
			String h = ex.getRequestHeaders().getFirst("Host");
			req.host = h == null ? "" : h.replaceAll(":\\d+$", "");
		}
		req.path = uri.getRawPath() == null ? "/" : URLDecoder.decode(uri.getRawPath(), "UTF-8");
		addParams(req.params, uri.getRawQuery());
		InputStream in = ex.getRequestBody();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) != -1) out.write(buf, 0, n);
		req.body = out.toByteArray();
		String ct = ex.getRequestHeaders().getFirst("Content-Type");
		if (ct != null && ct.startsWith("application/x-www-form-urlencoded")){
			addParams(req.params, new String(req.body, StandardCharsets.UTF_8));
		}
		return req;
	}

	private static void addParams(Map<String, String> params, String query) throws IOException {
		if (query == null) return;
		for (String pair : query.split("&")){
			if (pair.isEmpty()) continue;
			int i = pair.indexOf('=');
			String k = i < 0 ? pair : pair.substring(0, i);
			String v = i < 0 ? "" : pair.substring(i + 1);
			params.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
		}
	}
}
