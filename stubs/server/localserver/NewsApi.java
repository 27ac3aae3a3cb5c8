package localserver;

import static localserver.LocalServer.find;
import static localserver.LocalServer.msg;
import static localserver.LocalServer.ok;
import static localserver.LocalServer.page;
import static localserver.LocalServer.str;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** News: the items of news.json (paged, flagged when a favourite) and each student's favourites. */
final class NewsApi implements LocalServer.Api {

	private final List<Map<String, Object>> favorites = new ArrayList<>(); // customerid, newsitemid

	@Override
	public Object handle(Req r) throws Exception {
		List<Map<String, Object>> news = LocalServer.list("news.json");
		String uid = r.uid();
		switch (r.path) {
			case "news/list": {
				List<Object> list = new ArrayList<>();
				for (Map<String, Object> n : page(news, r)) {
					Map<String, Object> m = new LinkedHashMap<>(n);
					m.put("favorite", favorite(uid, n.get("id")) != null);
					list.add(m);
				}
				return ok(list);
			}
			case "news/favorites": {
				List<Object> list = new ArrayList<>();
				for (Map<String, Object> f : favorites) {
					Map<String, Object> n = find(news, "id", f.get("newsitemid"));
					if (!f.get("customerid").equals(uid) || n == null) continue;
					Map<String, Object> m = new LinkedHashMap<>(f);
					m.put("title", n.get("title"));
					m.put("url", n.get("link"));
					m.put("imageurl", n.get("imageurl"));
					m.put("descr", n.get("descr"));
					list.add(m);
				}
				return ok(list);
			}
			case "news/favorite/add": {
				Map<String, Object> n = find(news, "id", r.p("newsitemid"));
				if (n == null) return msg(1, "新闻不存在");
				if (favorite(uid, n.get("id")) != null) return msg(1, "已收藏");
				Map<String, Object> f = new LinkedHashMap<>();
				f.put("id", favorites.size() + 1);
				f.put("customerid", uid);
				f.put("newsitemid", n.get("id"));
				favorites.add(f);
				return msg(0, "收藏成功");
			}
			case "news/favorite/delete": {
				Map<String, Object> f = favorite(uid, r.p("newsitemid"));
				if (f == null) return msg(1, "未收藏");
				favorites.remove(f);
				return msg(0, "已取消收藏");
			}
			default:
				return null;
		}
	}

	private Map<String, Object> favorite(String uid, Object newsId) {
		for (Map<String, Object> f : favorites) {
			if (f.get("customerid").equals(uid) && str(f.get("newsitemid")).equals(str(newsId))) return f;
		}
		return null;
	}
}
