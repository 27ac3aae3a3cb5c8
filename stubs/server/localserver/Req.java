package localserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** One API call: its path under /api/, parameters from the query and a form or multipart body, a JSON body. */
final class Req {

	final HttpExchange ex;
	final String path;
	final Map<String, String> params = new HashMap<>();
	final Map<String, byte[]> files = new HashMap<>();
	Object json;
	String setCookie;

	Req(HttpExchange ex) throws IOException {
		this.ex = ex;
		path = ex.getRequestURI().getPath().substring("/api/".length());
		form(ex.getRequestURI().getRawQuery());
		byte[] body = ex.getRequestBody().readAllBytes();
		String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
		if (type.startsWith("application/json")) {
			json = Json.parse(new String(body, StandardCharsets.UTF_8));
		} else if (type.startsWith("multipart/form-data")) {
			multipart(new String(body, StandardCharsets.ISO_8859_1), type.replaceAll(".*boundary=\"?([^\";]+).*", "$1"));
		} else if (body.length > 0) {
			form(new String(body, StandardCharsets.UTF_8));
		}
	}

	private void form(String raw) {
		if (raw == null || raw.isEmpty()) return;
		for (String pair : raw.split("&")) {
			int eq = pair.indexOf('=');
			params.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
					eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
	}

	/** Fields go to params, files (parts with a filename) to files, by the part's name. */
	private void multipart(String body, String boundary) {
		Pattern name = Pattern.compile("name=\"([^\"]*)\"");
		for (String part : body.split("--" + Pattern.quote(boundary))) {
			int head = part.indexOf("\r\n\r\n");
			if (head < 0) continue;
			String headers = part.substring(0, head), content = part.substring(head + 4).replaceAll("\r\n$", "");
			Matcher m = name.matcher(headers);
			if (!m.find()) continue;
			if (headers.contains("filename=")) files.put(m.group(1), content.getBytes(StandardCharsets.ISO_8859_1));
			else params.put(m.group(1), new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
		}
	}

	String p(String name) {
		return params.get(name);
	}

	String header(String name) {
		return ex.getRequestHeaders().getFirst(name);
	}

	/** This server's address as the client called it. */
	String base() {
		return "http://" + header("Host");
	}

	/** The token of the "Authorization: ilip <token>" header, or null. */
	String token() {
		String auth = header("Authorization");
		return auth != null && auth.startsWith("ilip ") ? auth.substring(5) : null;
	}

	/** The signed-in student; without a valid token the call ends as a session no longer valid. */
	Map<String, Object> user() {
		Map<String, Object> u = LocalServer.session.user(this);
		if (u == null) throw new LocalServer.NeedLogin();
		return u;
	}

	String uid() {
		return String.valueOf(user().get("id"));
	}
}
