/*
 * Loads the catalogue once in register and builds one Api that answers both the book API host and
 * the cover host. handle dispatches on the request path and reads p and psize (defaults 1 and 20;
 * p=2, psize=20 gives books 20 to 39, and a page past the end is empty). It wraps list results in
 * a status envelope with code "0". A download link answers a 302 redirect to /file/, whose bytes
 * are built on first request and cached per id and kind. A Range of bytes=N- returns the rest from
 * N with 206, and N at or past the end gives 416.
 */
package stub;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the online book store: the book API (api.shupeng.com: hotbook, top, category,
 * book, search, rec; the download links /down/<id>/<n>, which lead to the book
 * files /file/<id>.<ext>) and the cover host (a.cdn123.net: /img/m/<thumb> for lists,
 * /img/b/<thumb> for the detail screen). Every answer comes from the catalogue in
 * data/shupeng.json. A book's files are made from its data: txt (GBK), zip holding the txt, and
 * zip holding an epub, fb2 or umd; a link marked 404 or 503 answers that error. Files are served
 * with byte ranges so a download can resume.
 */
public class ShuPengHosts {

	public static final String API = "api.shupeng.com";
	public static final String COVERS = "a.cdn123.net";

	/** The book API of the server started last. */
	public static Api api;

	public static void register(StubServer server) throws Exception {
		String data = new String(Files.readAllBytes(new File(StubServer.DATA, "shupeng.json").toPath()), StandardCharsets.UTF_8);
		final Api a = new Api(new JSONObject(data));
		api = a;
		server.host(API, a).host(COVERS, new StubServer.Host() {
			public StubServer.Reply handle(StubServer.Request req) throws Exception {
				return a.cover(req);
			}
		});
	}

	public static class Api implements StubServer.Host {
		final JSONObject data;
		final List<JSONObject> books = new ArrayList<JSONObject>();
		private final Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>();

		Api(JSONObject data) throws Exception {
			this.data = data;
			JSONArray a = data.getJSONArray("books");
			for (int i = 0; i < a.length(); i++) books.add(a.getJSONObject(i));
		}

		public StubServer.Reply handle(StubServer.Request req) throws Exception {
			String path = req.path;
			int p = req.intParam("p", 1), psize = req.intParam("psize", 20);
			Object result;
			if (path.equals("/hotbook")) {
				result = list(page(books, p, psize));
			} else if (path.equals("/top")) {
				result = req.param("topid") != null ? top(req.param("topid")) : sites();
			} else if (path.equals("/category")) {
				if (req.param("scid") != null) {
					JSONObject sub = sub(req.param("cid"), req.param("scid"));
					if (sub == null) return StubServer.Reply.notFound();
					result = bookPage(sub.getString("name"), inSub(sub.getString("scid")), p, psize);
				} else {
					JSONArray a = new JSONArray();
					JSONArray cs = data.getJSONArray("categories");
					for (int i = 0; i < cs.length(); i++) {
						JSONObject c = cs.getJSONObject(i);
						a.put(new JSONObject().put("cid", c.getString("cid")).put("name", c.getString("name")).put("desc", subs(c)));
					}
					result = a;
				}
			} else if (path.equals("/book")) {
				JSONObject b = book(req.param("id"));
				if (b == null) return StubServer.Reply.notFound();
				result = entry(b).put("links", links(b));
			} else if (path.equals("/search")) {
				JSONObject found = search(req.param("q", ""), p, psize);
				if (found.getJSONArray("matches").length() == 0) return reply("1", "没有找到", found);
				result = found;
			} else if (path.equals("/rec")) {
				result = list(rec(req.param("bookid"), req.intParam("length", 10)));
			} else if (path.startsWith("/down/")) {
				return down(path.substring("/down/".length()));
			} else if (path.startsWith("/file/")) {
				return file(path.substring("/file/".length()), req.header("Range"));
			} else {
				return StubServer.Reply.notFound();
			}
			if (result == null) return StubServer.Reply.notFound();
			return reply("0", "ok", result);
		}

		/** The answer's envelope; a search with nothing on its page answers a non-zero code. */
		static StubServer.Reply reply(String code, String msg, Object result) throws Exception {
			JSONObject status = new JSONObject().put("code", code).put("msg", msg);
			return StubServer.Reply.json(new JSONObject().put("status", status).put("result", result));
		}

		static <T> List<T> page(List<T> all, int p, int psize) {
			int from = Math.max(0, (p - 1) * psize);
			return from >= all.size() || psize <= 0 ? new ArrayList<T>() : all.subList(from, Math.min(all.size(), from + psize));
		}

		JSONObject book(String id) {
			for (JSONObject b : books) if (b.optString("id").equals(id)) return b;
			return null;
		}

		static String thumb(JSONObject b) {
			return b.has("thumb") ? b.optString("thumb") : b.optString("id") + ".jpg";
		}

		/** A book as the lists give it. */
		static JSONObject entry(JSONObject b) throws Exception {
			return new JSONObject().put("id", b.getString("id")).put("name", b.getString("name"))
					.put("author", b.getString("author")).put("thumb", thumb(b)).put("intro", b.getString("intro"))
					.put("pub", "").put("pubtime", "");
		}

		static JSONArray list(List<JSONObject> bs) throws Exception {
			JSONArray a = new JSONArray();
			for (JSONObject b : bs) a.put(entry(b));
			return a;
		}

		static JSONObject bookPage(String name, List<JSONObject> bs, int p, int psize) throws Exception {
			return new JSONObject().put("name", name).put("count", String.valueOf(bs.size())).put("booklist", list(page(bs, p, psize)));
		}

		List<JSONObject> byIds(JSONArray ids) throws Exception {
			List<JSONObject> bs = new ArrayList<JSONObject>();
			for (int i = 0; i < ids.length(); i++) {
				JSONObject b = book(ids.getString(i));
				if (b != null) bs.add(b);
			}
			return bs;
		}

		JSONArray sites() throws Exception {
			JSONArray a = new JSONArray();
			JSONArray ss = data.getJSONArray("sites");
			for (int i = 0; i < ss.length(); i++) {
				JSONObject s = ss.getJSONObject(i);
				JSONArray tops = new JSONArray();
				JSONArray ts = s.getJSONArray("tops");
				for (int j = 0; j < ts.length(); j++) {
					tops.put(new JSONObject().put("id", ts.getJSONObject(j).getString("id")).put("name", ts.getJSONObject(j).getString("name")));
				}
				a.put(new JSONObject().put("id", s.getString("id")).put("name", s.getString("name")).put("tops", tops));
			}
			return a;
		}

		JSONObject top(String id) throws Exception {
			JSONArray ss = data.getJSONArray("sites");
			for (int i = 0; i < ss.length(); i++) {
				JSONArray ts = ss.getJSONObject(i).getJSONArray("tops");
				for (int j = 0; j < ts.length(); j++) {
					JSONObject t = ts.getJSONObject(j);
					if (t.getString("id").equals(id)) {
						return new JSONObject().put("id", id).put("name", t.getString("name")).put("booklist", list(byIds(t.getJSONArray("books"))));
					}
				}
			}
			return null;
		}

		JSONObject category(String cid) throws Exception {
			JSONArray cs = data.getJSONArray("categories");
			for (int i = 0; i < cs.length(); i++) if (cs.getJSONObject(i).getString("cid").equals(cid)) return cs.getJSONObject(i);
			return null;
		}

		JSONObject sub(String cid, String scid) throws Exception {
			JSONObject c = category(cid);
			if (c == null) return null;
			JSONArray ds = c.getJSONArray("desc");
			for (int i = 0; i < ds.length(); i++) if (ds.getJSONObject(i).getString("scid").equals(scid)) return ds.getJSONObject(i);
			return null;
		}

		List<JSONObject> inSub(String scid) {
			List<JSONObject> bs = new ArrayList<JSONObject>();
			for (JSONObject b : books) if (b.optString("scid").equals(scid)) bs.add(b);
			return bs;
		}

		/** A category's subcategories with their book counts. */
		JSONArray subs(JSONObject c) throws Exception {
			JSONArray a = new JSONArray();
			JSONArray ds = c.getJSONArray("desc");
			for (int i = 0; i < ds.length(); i++) {
				JSONObject d = ds.getJSONObject(i);
				a.put(new JSONObject().put("scid", d.getString("scid")).put("name", d.getString("name"))
						.put("count", String.valueOf(inSub(d.getString("scid")).size())));
			}
			return a;
		}

		String[] kinds(JSONObject b) {
			return b.optString("links").split(",");
		}

		/** Links by format; txt, zip and rar are always there (the search answer needs all three). */
		JSONObject links(JSONObject b) throws Exception {
			JSONObject links = new JSONObject().put("txt", new JSONArray()).put("zip", new JSONArray()).put("rar", new JSONArray());
			String[] ks = kinds(b);
			for (int n = 0; n < ks.length; n++) {
				String k = ks[n];
				String format = k.equals("txt") || Character.isDigit(k.charAt(0)) ? "txt" : "zip";
				String size = Character.isDigit(k.charAt(0)) ? "未知" : String.valueOf(bytes(b, k).length);
				links.getJSONArray(format).put(new JSONObject().put("url", "http://" + API + "/down/" + b.getString("id") + "/" + n)
						.put("format", format).put("size", size).put("pwd", ""));
			}
			return links;
		}

		int linkCount(JSONObject b) {
			return kinds(b).length;
		}

		JSONObject search(String q, int p, int psize) throws Exception {
			long start = System.nanoTime();
			List<JSONObject> found = new ArrayList<JSONObject>();
			int linkcount = 0;
			for (JSONObject b : books) {
				if (!(b.getString("name").contains(q) || b.getString("author").contains(q))) continue;
				found.add(b);
				linkcount += linkCount(b);
			}
			JSONArray matches = new JSONArray();
			for (JSONObject b : page(found, p, psize)) {
				matches.put(entry(b).put("linkcount", String.valueOf(linkCount(b))).put("links", links(b)));
			}
			String time = String.format("%.3f", (System.nanoTime() - start) / 1e9);
			return new JSONObject().put("bookcount", String.valueOf(found.size())).put("linkcount", String.valueOf(linkcount))
					.put("time", time).put("matches", matches);
		}

		/** Books of the same subcategory first, then of the same category. */
		List<JSONObject> rec(String id, int length) {
			JSONObject b = book(id);
			List<JSONObject> bs = new ArrayList<JSONObject>();
			if (b == null) return bs;
			String scid = b.optString("scid");
			for (JSONObject o : books) if (o != b && o.optString("scid").equals(scid)) bs.add(o);
			for (JSONObject o : books) if (o != b && !bs.contains(o) && o.optString("scid").substring(0, 1).equals(scid.substring(0, 1))) bs.add(o);
			return bs.subList(0, Math.min(length, bs.size()));
		}

		/** A download link leads to its file, or answers the error the catalogue gives it. */
		StubServer.Reply down(String rest) throws Exception {
			String[] parts = rest.split("/");
			JSONObject b = parts.length == 2 ? book(parts[0]) : null;
			if (b == null) return StubServer.Reply.notFound();
			String[] ks = kinds(b);
			int n = Integer.parseInt(parts[1]);
			if (n < 0 || n >= ks.length) return StubServer.Reply.notFound();
			if (Character.isDigit(ks[n].charAt(0))) {
				return StubServer.Reply.text(Integer.parseInt(ks[n]), "text/plain; charset=utf-8", "error " + ks[n]);
			}
			StubServer.Reply r = new StubServer.Reply(302, "text/plain", new byte[0]);
			r.headers.put("Location", "http://" + API + "/file/" + fileName(b, ks[n]));
			return r;
		}

		/** The file a link leads to: <id>.txt, <id>.zip (the txt zipped) or <id>.<epub|fb2|umd>.zip. */
		static String fileName(JSONObject b, String kind) throws Exception {
			return b.getString("id") + (kind.equals("txt") || kind.equals("zip") ? "." + kind : "." + kind + ".zip");
		}

		StubServer.Reply file(String name, String range) throws Exception {
			JSONObject b = book(name.substring(0, Math.max(0, name.indexOf('.'))));
			String kind = null;
			if (b != null) {
				for (String k : kinds(b)) if (!Character.isDigit(k.charAt(0)) && fileName(b, k).equals(name)) kind = k;
			}
			if (kind == null) return StubServer.Reply.notFound();
			byte[] all = bytes(b, kind);
			String type = kind.equals("txt") ? "text/plain; charset=gbk" : "application/zip";
			if (range != null && range.startsWith("bytes=")) {
				int from = Integer.parseInt(range.substring(6, range.indexOf('-')));
				if (from >= all.length) return StubServer.Reply.text(416, "text/plain", "range");
				StubServer.Reply r = new StubServer.Reply(206, type, java.util.Arrays.copyOfRange(all, from, all.length));
				r.headers.put("Content-Range", "bytes " + from + "-" + (all.length - 1) + "/" + all.length);
				return r;
			}
			return new StubServer.Reply(200, type, all);
		}

		/** A book's file of one kind: txt, or zip holding a txt, epub, fb2 or umd. */
		byte[] bytes(JSONObject b, String kind) throws Exception {
			String key = b.getString("id") + "." + kind;
			byte[] f = files.get(key);
			if (f == null) {
				String id = b.getString("id");
				if (kind.equals("txt")) f = text(b).getBytes(Charset.forName("GBK"));
				else if (kind.equals("zip")) f = zip(id + ".txt", text(b).getBytes(Charset.forName("GBK")));
				else if (kind.equals("epub")) f = zip(id + ".epub", epub(b));
				else if (kind.equals("fb2")) f = zip(id + ".fb2", fb2(b).getBytes(StandardCharsets.UTF_8));
				else if (kind.equals("umd")) f = zip(id + ".umd", umd(b));
				else throw new IllegalArgumentException(kind);
				files.put(key, f);
			}
			return f;
		}

		/** Chapter texts: a few chapters of paragraphs made from the intro. */
		static List<List<String>> chapters(JSONObject b) throws Exception {
			List<List<String>> cs = new ArrayList<List<String>>();
			int n = 6 + Integer.parseInt(b.getString("id")) % 5;
			for (int i = 1; i <= n; i++) {
				List<String> ps = new ArrayList<String>();
				ps.add("第" + i + "章");
				for (int j = 1; j <= 30; j++) ps.add("（" + j + "）" + b.getString("intro"));
				cs.add(ps);
			}
			return cs;
		}

		static String text(JSONObject b) throws Exception {
			StringBuilder sb = new StringBuilder(b.getString("name") + "\r\n作者：" + b.getString("author") + "\r\n\r\n");
			for (List<String> c : chapters(b)) {
				sb.append(c.get(0)).append("\r\n");
				for (String p : c.subList(1, c.size())) sb.append("\u3000\u3000").append(p).append("\r\n");
				sb.append("\r\n");
			}
			return sb.toString();
		}

		static byte[] zip(String name, byte[] content) throws Exception {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ZipOutputStream zip = new ZipOutputStream(out);
			put(zip, name, content, false);
			zip.close();
			return out.toByteArray();
		}

		/** Fixed times, so a file's bytes are the same on every request (needed to resume). */
		static void put(ZipOutputStream zip, String name, byte[] content, boolean stored) throws Exception {
			ZipEntry e = new ZipEntry(name);
			e.setTime(1325376000000L);
			if (stored) {
				CRC32 crc = new CRC32();
				crc.update(content);
				e.setMethod(ZipEntry.STORED);
				e.setSize(content.length);
				e.setCrc(crc.getValue());
			}
			zip.putNextEntry(e);
			zip.write(content);
			zip.closeEntry();
		}

		static byte[] epub(JSONObject b) throws Exception {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ZipOutputStream zip = new ZipOutputStream(out);
			put(zip, "mimetype", "application/epub+zip".getBytes(StandardCharsets.US_ASCII), true);
			put(zip, "META-INF/container.xml", ("<?xml version=\"1.0\"?><container version=\"1.0\" xmlns=\"urn:oasis:names:tc:opendocument:xmlns:container\">"
					+ "<rootfiles><rootfile full-path=\"OEBPS/content.opf\" media-type=\"application/oebps-package+xml\"/></rootfiles></container>").getBytes(StandardCharsets.UTF_8), false);
			StringBuilder manifest = new StringBuilder(), spine = new StringBuilder();
			List<List<String>> cs = chapters(b);
			for (int i = 0; i < cs.size(); i++) {
				String id = "c" + (i + 1);
				manifest.append("<item id=\"").append(id).append("\" href=\"").append(id).append(".xhtml\" media-type=\"application/xhtml+xml\"/>");
				spine.append("<itemref idref=\"").append(id).append("\"/>");
				StringBuilder x = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><html xmlns=\"http://www.w3.org/1999/xhtml\"><head><title>"
						+ cs.get(i).get(0) + "</title></head><body><h2>" + cs.get(i).get(0) + "</h2>");
				for (String p : cs.get(i).subList(1, cs.get(i).size())) x.append("<p>").append(p).append("</p>");
				put(zip, "OEBPS/" + id + ".xhtml", x.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8), false);
			}
			put(zip, "OEBPS/content.opf", ("<?xml version=\"1.0\" encoding=\"utf-8\"?><package xmlns=\"http://www.idpf.org/2007/opf\" version=\"2.0\" unique-identifier=\"id\">"
					+ "<metadata xmlns:dc=\"http://purl.org/dc/elements/1.1/\"><dc:title>" + b.getString("name") + "</dc:title><dc:creator>" + b.getString("author")
					+ "</dc:creator><dc:identifier id=\"id\">" + b.getString("id") + "</dc:identifier></metadata><manifest>" + manifest + "</manifest><spine>" + spine
					+ "</spine></package>").getBytes(StandardCharsets.UTF_8), false);
			zip.close();
			return out.toByteArray();
		}

		static String fb2(JSONObject b) throws Exception {
			StringBuilder x = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><FictionBook xmlns=\"http://www.gribuser.ru/xml/fictionbook/2.0\">"
					+ "<description><title-info><author><nickname>" + b.getString("author") + "</nickname></author><book-title>" + b.getString("name")
					+ "</book-title><lang>zh</lang></title-info></description><body>");
			for (List<String> c : chapters(b)) {
				x.append("<section><title><p>").append(c.get(0)).append("</p></title>");
				for (String p : c.subList(1, c.size())) x.append("<p>").append(p).append("</p>");
				x.append("</section>");
			}
			return x.append("</body></FictionBook>").toString();
		}

		/** A text UMD: header, title and author blocks, then one deflated block of UTF-16LE text. */
		static byte[] umd(JSONObject b) throws Exception {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			le(out, 0xDE9A9B89, 4);
			out.write(new byte[] { 0x23, 0x01, 0x00, 0x00, 0x08, 0x01, 0x00, 0x00 });
			info(out, 2, b.getString("name"));
			info(out, 3, b.getString("author"));
			StringBuilder sb = new StringBuilder();
			for (List<String> c : chapters(b)) {
				for (String p : c) sb.append(p).append('\u2029');
			}
			byte[] text = sb.toString().getBytes(StandardCharsets.UTF_16LE);
			Deflater d = new Deflater();
			d.setInput(text);
			d.finish();
			ByteArrayOutputStream z = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			while (!d.finished()) z.write(buf, 0, d.deflate(buf));
			d.end();
			out.write(0x24);
			le(out, 1, 4);
			le(out, z.size() + 9, 4);
			z.writeTo(out);
			return out.toByteArray();
		}

		static void info(ByteArrayOutputStream out, int type, String s) throws Exception {
			byte[] t = s.getBytes(StandardCharsets.UTF_16LE);
			out.write(0x23);
			le(out, type, 2);
			out.write(0);
			out.write(t.length + 5);
			out.write(t);
		}

		static void le(ByteArrayOutputStream out, int v, int n) {
			for (int i = 0; i < n; i++) out.write((v >>> (8 * i)) & 0xFF);
		}

		/** Covers: a plain picture in a colour of the book's own, 60x80 for lists and 120x160 for the detail. */
		public StubServer.Reply cover(StubServer.Request req) throws Exception {
			boolean big = req.path.startsWith("/img/b/");
			if (!big && !req.path.startsWith("/img/m/")) return StubServer.Reply.notFound();
			String thumb = req.path.substring(7);
			JSONObject book = null;
			for (JSONObject b : books) if (!thumb(b).equals("") && thumb(b).equals(thumb)) book = b;
			if (book == null) return StubServer.Reply.notFound();
			int w = big ? 120 : 60, h = big ? 160 : 80;
			BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
			int rgb = Color.HSBtoRGB(Integer.parseInt(book.getString("id")) * 47 % 360 / 360f, 0.5f, 0.8f);
			for (int x = 0; x < w; x++) for (int y = 0; y < h; y++) img.setRGB(x, y, rgb);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(img, "png", out);
			return new StubServer.Reply(200, "image/png", out.toByteArray());
		}
	}
}
