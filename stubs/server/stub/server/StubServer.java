// Backend stand-in (stubs/): a small working replacement of the app's server, which cannot be had.
// It serves every action the client posts to, from the data in Store (seeded from seed.json).
package stub.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.codehaus.jettison.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Two transports, as the client's DAOs use them:
 * - "udata": POST form field udata = single-quoted JSON (jettison reads it); reply {status, message, ...}.
 * - "/phone/<op>.action": POST form field data = Gson ReqJson {data_digest, logisticsID, params};
 *   reply {code, success, message?, data?}.
 * Plus uploadPDALog.action (multipart crash-log upload), phoneTrackDtlWeb.action (an HTML page) and
 * the pages that the itemnews entries link.
 * Start in-process with start() / stop(), or alone with main().
 */
public class StubServer {
	/** One server action: the parsed request (or ReqJson params) in, the reply's data keys out. */
	public interface Action {
		JsonObject run(JsonObject req, Store st);
	}

	static final Map<String, Action> UDATA = new HashMap<>();
	static final Map<String, Action> PHONE = new HashMap<>();
	static {
		AccountActions.register(UDATA, PHONE);
		OrderActions.register(UDATA, PHONE);
		AddressActions.register(UDATA, PHONE);
		LedgerActions.register(UDATA, PHONE);
		MoreActions.register(UDATA, PHONE);
		ScanActions.register(UDATA, PHONE);
		PushActions.register(UDATA, PHONE);
	}

	private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

	private final List<HttpServer> servers = new ArrayList<>();
	private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
		Thread t = new Thread(r, "stub-server");
		t.setDaemon(true);
		return t;
	});
	private final Store store = Store.load();
	/** The crash logs that uploadPDALog kept. */
	public final List<File> uploads = Collections.synchronizedList(new ArrayList<>());

	/** Starts on port 8080 (the app's URLs) and port 80 (the crash-log host) of stub.addr. */
	public static StubServer start() throws IOException {
		StubServer s = new StubServer();
		s.listen(8080);
		s.listen(80);
		return s;
	}

	private void listen(int port) throws IOException {
		HttpServer hs = HttpServer.create(new InetSocketAddress(System.getProperty("stub.addr", "127.0.0.1"), port), 0);
		hs.createContext("/", this::handle);
		hs.setExecutor(pool);
		hs.start();
		servers.add(hs);
	}

	public void stop() {
		for (HttpServer hs : servers) hs.stop(0);
		servers.clear();
		pool.shutdownNow();
	}

	public Store store() {
		return store;
	}

	public static void main(String[] args) throws Exception {
		start();
		System.out.println("stub server on ports 8080 and 80 (Ctrl-C stops it)");
		Thread.currentThread().join();
	}

	// ---- HTTP plumbing ----

	private void handle(HttpExchange ex) throws IOException {
		try {
			// "//phone/x.action" would parse as a URI with authority "phone": take the raw text
			String path = ex.getRequestURI().toString().replaceAll("[?#].*", "").replaceAll("/+", "/");
			String name = path.substring(path.lastIndexOf('/') + 1).replace(".action", "");
			byte[] body = ex.getRequestBody().readAllBytes();
			String ctype = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
			Map<String, String> form = parseForm(ex.getRequestURI().getRawQuery());
			if ("uploadPDALog".equals(name)) {
				upload(ex, body, ctype, form);
				return;
			}
			if (!ctype.startsWith("multipart/")) form.putAll(parseForm(new String(body, StandardCharsets.UTF_8)));
			String html;
			synchronized (this) {
				html = "phoneTrackDtlWeb".equals(name) ? OrderActions.trackHtml(store, form.get("uid"), form.get("oid"))
						: AccountActions.page(store, path);
			}
			if (html != null) {
				send(ex, "text/html;charset=UTF-8", html);
				return;
			}
			String reply;
			synchronized (this) {
				reply = path.startsWith("/phone/") ? phone(name, form.get("data")) : udata(name, form.get("udata"));
			}
			send(ex, "application/json;charset=UTF-8", reply);
		} catch (Exception e) {
			e.printStackTrace();
			ex.sendResponseHeaders(500, -1);
			ex.close();
		}
	}

	/** The udata family: reply {status:"200", message:"", ...data keys}, or the failure's status. */
	private String udata(String name, String udata) {
		JsonObject r = new JsonObject();
		r.addProperty("status", "200");
		r.addProperty("message", "");
		Action a = UDATA.get(name);
		try {
			if (a == null) throw new Store.Fail("404", "未知的请求:" + name);
			JsonObject req;
			try {
				req = JsonParser.parseString(new JSONObject(udata == null ? "" : udata).toString()).getAsJsonObject();
			} catch (Exception e) {
				throw new Store.Fail("400", "请求参数格式错误");
			}
			for (Entry<String, JsonElement> e : a.run(req, store).entrySet()) r.add(e.getKey(), e.getValue());
		} catch (Store.Fail f) {
			r.addProperty("status", f.status);
			r.addProperty("message", f.getMessage());
		}
		return json(r);
	}

	/** The /phone/ ReqJson family: reply {code, success:"true"|"false", message?, ...}. */
	private String phone(String op, String data) {
		JsonObject r = new JsonObject();
		r.addProperty("code", "200");
		r.addProperty("success", "true");
		Action a = PHONE.get(op);
		try {
			if (a == null) throw new Store.Fail("400", "未知的请求:" + op);
			JsonObject params;
			try {
				// params is the bean as Gson text
				String p = JsonParser.parseString(data).getAsJsonObject().get("params").getAsString();
				params = JsonParser.parseString(p).getAsJsonObject();
			} catch (Exception e) {
				throw new Store.Fail("400", "请求参数格式错误");
			}
			for (Entry<String, JsonElement> e : a.run(params, store).entrySet()) r.add(e.getKey(), e.getValue());
		} catch (Store.Fail f) {
			r.addProperty("code", f.status);
			r.addProperty("success", "false");
			r.addProperty("message", f.getMessage());
		}
		return json(r);
	}

	/** uploadPDALog.action?kno=..&sid=..: keeps the multipart part named "file"; HTTP 200 = kept. */
	private void upload(HttpExchange ex, byte[] body, String ctype, Map<String, String> query) throws IOException {
		int b = ctype.indexOf("boundary=");
		byte[] sep = ("--" + (b < 0 ? "" : ctype.substring(b + 9).replace("\"", "").trim())).getBytes(StandardCharsets.ISO_8859_1);
		int at = b < 0 ? -1 : indexOf(body, sep, 0);
		while (at >= 0) {
			int head = at + sep.length + 2;
			int start = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), head);
			int next = indexOf(body, sep, head);
			if (start < 0 || next < 0) break;
			String headers = new String(body, head, start - head, StandardCharsets.UTF_8);
			if (headers.contains("name=\"file\"")) {
				String fname = headers.replaceAll("(?s).*filename=\"([^\"]*)\".*", "$1");
				if (fname.equals(headers)) fname = "crash.log";
				File dir = new File(System.getProperty("java.io.tmpdir"), "stub-server-uploads");
				dir.mkdirs();
				File f = new File(dir, query.getOrDefault("kno", "") + "_" + query.getOrDefault("sid", "") + "_"
						+ new File(fname).getName());
				Files.write(f.toPath(), java.util.Arrays.copyOfRange(body, start + 4, next - 2));
				uploads.add(f);
				JsonObject r = new JsonObject();
				r.addProperty("status", "200");
				r.addProperty("message", "上传成功");
				send(ex, "application/json;charset=UTF-8", json(r));
				return;
			}
			at = next;
		}
		byte[] msg = "{\"status\":\"400\",\"message\":\"no file\"}".getBytes(StandardCharsets.UTF_8);
		ex.sendResponseHeaders(400, msg.length);
		ex.getResponseBody().write(msg);
		ex.close();
	}

	private static int indexOf(byte[] hay, byte[] needle, int from) {
		outer: for (int i = Math.max(from, 0); i <= hay.length - needle.length; i++) {
			for (int j = 0; j < needle.length; j++)
				if (hay[i + j] != needle[j]) continue outer;
			return i;
		}
		return -1;
	}

	private static Map<String, String> parseForm(String s) {
		Map<String, String> m = new HashMap<>();
		if (s == null || s.isEmpty()) return m;
		for (String pair : s.split("&")) {
			int i = pair.indexOf('=');
			if (i < 0) continue;
			m.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8),
					URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
		}
		return m;
	}

	/** Compact JSON, non-ASCII as \\uXXXX, so the client's platform charset cannot garble it. */
	static String json(JsonElement e) {
		String s = GSON.toJson(e);
		StringBuilder sb = new StringBuilder(s.length());
		for (char c : s.toCharArray()) {
			if (c < 0x80) sb.append(c);
			else sb.append(String.format("\\u%04x", (int) c));
		}
		return sb.toString();
	}

	private static void send(HttpExchange ex, String type, String text) throws IOException {
		byte[] out = text.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(200, out.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(out);
		}
	}
}
