package localserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Local server: a stand-in, on 127.0.0.1 only, for the app's backend (the JSON API under /api/ that
 * request.UrlManager names, answering {status, statusMessage, result}) and for its object store (Aliyun OSS as the
 * app's OSS client calls it on an IP endpoint: path-style /bucket/key, GET with Range, HEAD, PUT; signatures are
 * not checked). Content comes from the data folder (stubs/server/data, or -Dlocalserver.data=DIR), state
 * (verification codes, tokens, devices, favourites, common use, study logs, carts, orders) lives in memory and
 * starts afresh at each start.
 * Sign-in is a plain stand-in: it issues six-digit verification codes (printed, and read by tests through
 * lastCode(phone) until used), accepts only the code it issued for that phone, and issues tokens checked in the
 * "Authorization: ilip <token>" header. Payment is a plain stand-in: every order stays unpaid (TRADE_FAILED); nothing
 * in this server pays, only test code may mark an order paid; setAnswer and setAppVersion let tests make the session's answers warn (status 1)
 * or end the session (status 2) and the update check offer a newer version.
 * Data folder: students.json, classes.json, app.json, books.json, spread.json, settings.json, homework.json,
 * news.json, funtime.json, cultures.json; oss/BUCKET/KEY holds plain objects and oss-enc/BUCKET/KEY content
 * media, stored encrypted as the app's FileUtils.decryption reads them (AES/ECB/PKCS5Padding, key Constants.key).
 * A folder whose name ends in ".zip" becomes one zip object at server start (its .json entries stay plain).
 * JSON text "{base}" in data stands for this server's address as the client called it.
 * Start: java -cp target/test-classes localserver.LocalServer [port]; in tests LocalServer.start(0) returns the
 * free port taken, stop() ends it.
 */
public final class LocalServer {

	static File data = new File(System.getProperty("localserver.data", "stubs/server/data"));
	static SessionApi session;
	static BookApi books;
	static OrderApi orders;
	static ObjectStore store;
	private static final Map<String, Api> apis = new HashMap<>();
	private static HttpServer server;

	interface Api {
		/** The answer to one call: a Map or List (sent as JSON), a String (sent as text), or null (404). */
		Object handle(Req r) throws Exception;
	}

	/** A call that needs a valid token came without one: answered as a session no longer valid (status 2). */
	static final class NeedLogin extends RuntimeException {
	}

	public static synchronized int start(int port) throws Exception {
		stop();
		session = new SessionApi();
		books = new BookApi();
		orders = new OrderApi();
		store = new ObjectStore();
		apis.clear();
		for (String area : new String[] {"student", "sms", "login", "user", "device", "app"}) apis.put(area, session);
		apis.put("books", books);
		apis.put("order", orders);
		apis.put("homework", new HomeworkApi());
		apis.put("classes", new ClassApi());
		apis.put("extension", new ExtensionApi());
		apis.put("news", new NewsApi());
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", LocalServer::serve);
		server.start();
		return server.getAddress().getPort();
	}

	public static synchronized void stop() {
		if (server != null) server.stop(0);
		server = null;
	}

	/** The verification code last issued for this phone and not used yet, or null. */
	public static String lastCode(String phone) {
		return session.codes.get(phone);
	}

	/** The number of the order made last, or null. */
	public static String lastOrderNo() {
		return orders.lastOrderNo;
	}

	/** Test code only: the session call (a path under /api/, e.g. "user/info") answers with this status and message from now on. */
	public static void setAnswer(String call, int status, String message) {
		session.answers.put(call, msg(status, message));
	}

	/** Test code only: the update check offers this version from now on, forced or not. */
	public static void setAppVersion(String version, boolean force) {
		session.update.put("version", version);
		session.update.put("forceupdate", force);
	}

	/** Test code only: publishes an update, the book's current version from now on (one of its "versions"). */
	public static void setBookVersion(String bookId, int version) {
		books.setVersion(bookId, version);
	}

	/** Test code only: the study logs posted so far, oldest first (the call's fields and customerid). */
	public static List<Map<String, Object>> studyLogs() {
		return new ArrayList<>(books.logs);
	}

	/** Test code only: an object of the store, or null. */
	public static byte[] object(String bucket, String key) {
		return store.get(bucket, key);
	}

	public static void main(String[] args) throws Exception {
		int port = start(args.length > 0 ? Integer.parseInt(args[0]) : 8088);
		System.out.println("local server on http://127.0.0.1:" + port + " (data " + data + ")");
	}

	private static void serve(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			if (!path.startsWith("/api/")) {
				store.handle(ex);
				return;
			}
			Req r = new Req(ex);
			Api api = apis.get(r.path.split("/")[0]);
			Object out;
			try {
				out = api == null ? null : api.handle(r);
			} catch (NeedLogin e) {
				out = msg(2, "登录已失效，请重新登录");
			}
			if (out == null) {
				send(ex, 404, "text/plain", "no such call".getBytes());
				return;
			}
			String text = (out instanceof String ? (String) out : Json.write(out)).replace("{base}", r.base());
			if (r.setCookie != null) ex.getResponseHeaders().add("Set-Cookie", r.setCookie);
			send(ex, 200, out instanceof String ? "text/plain; charset=utf-8" : "application/json; charset=utf-8",
					text.getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		if (type != null) ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(body);
		}
	}

	// ---- envelope and data helpers for the handlers

	static Map<String, Object> ok(Object result) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("status", 0);
		m.put("statusMessage", "");
		m.put("result", result);
		return m;
	}

	static Map<String, Object> msg(int status, String message) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("status", status);
		m.put("statusMessage", message);
		return m;
	}

	static Object read(String name) throws IOException {
		return Json.parse(new String(Files.readAllBytes(new File(data, name).toPath()), StandardCharsets.UTF_8));
	}

	@SuppressWarnings("unchecked")
	static List<Map<String, Object>> list(String name) throws IOException {
		return (List<Map<String, Object>>) read(name);
	}

	static String str(Object o) {
		return o == null ? null : String.valueOf(o);
	}

	/** The first row whose field equals value (compared as text). */
	static Map<String, Object> find(List<Map<String, Object>> rows, String field, Object value) {
		for (Map<String, Object> m : rows) {
			if (String.valueOf(value).equals(str(m.get(field)))) return m;
		}
		return null;
	}

	/** One page of rows: page (from 0) and size from the call. */
	static <T> List<T> page(List<T> rows, Req r) {
		int size = Integer.parseInt(r.p("size")), from = Integer.parseInt(r.p("page")) * size;
		return new ArrayList<>(rows.subList(Math.min(from, rows.size()), Math.min(from + size, rows.size())));
	}

	static double num(Object o) {
		return o == null || "".equals(o) ? 0 : Double.parseDouble(String.valueOf(o));
	}
}
