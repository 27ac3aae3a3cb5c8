package localserver;

import static localserver.LocalServer.ok;
import static localserver.LocalServer.page;
import static localserver.LocalServer.str;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Extension: fun-time videos (funtime.json) and culture tips (cultures.json), by book ("0" = all), paged. */
final class ExtensionApi implements LocalServer.Api {

	@Override
	public Object handle(Req r) throws Exception {
		r.user();
		switch (r.path) {
			case "extension/funtime":
				return ok(page(of(LocalServer.list("funtime.json"), r.p("bookid")), r));
			case "extension/cultures":
				return ok(page(of(LocalServer.list("cultures.json"), r.p("bookid")), r));
			default:
				return null;
		}
	}

	private static List<Map<String, Object>> of(List<Map<String, Object>> rows, String bookId) {
		List<Map<String, Object>> list = new ArrayList<>();
		for (Map<String, Object> m : rows) {
			if ("0".equals(bookId) || str(m.get("bookid")).equals(bookId)) list.add(m);
		}
		return list;
	}
}
