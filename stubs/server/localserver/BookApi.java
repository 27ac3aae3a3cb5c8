package localserver;

import static localserver.LocalServer.find;
import static localserver.LocalServer.msg;
import static localserver.LocalServer.num;
import static localserver.LocalServer.ok;
import static localserver.LocalServer.str;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Books: the product list (books.json, paid as bought through OrderApi, size of the zip in the store), book
 * updates (a book's "versions"), the last unit studied, common-use units, the spread parts (spread.json), question
 * descriptions, grades and the recording bucket (settings.json), study logs and the reports computed from them.
 * A book's units are read from its zip folder's meta.json in the data folder.
 */
final class BookApi implements LocalServer.Api {

	final List<Map<String, Object>> books = LocalServer.list("books.json");
	@SuppressWarnings("unchecked")
	final Map<String, Object> settings = (Map<String, Object>) LocalServer.read("settings.json");
	final List<Map<String, Object>> logs = new ArrayList<>();
	private final List<Map<String, Object>> commonUse = new ArrayList<>();

	BookApi() throws Exception {
	}

	@Override
	public Object handle(Req r) throws Exception {
		switch (r.path) {
			case "books/products": {
				List<Object> list = new ArrayList<>();
				for (Map<String, Object> b : books) {
					Map<String, Object> m = new LinkedHashMap<>(b);
					m.remove("versions");
					m.put("paid", LocalServer.orders.paid(r.uid(), str(b.get("id"))));
					int count = 0;
					for (Map<String, Object> log : logs) if (log.get("customerid").equals(r.uid()) && b.get("id").equals(log.get("bookid"))) count++;
					m.put("count", str(count));
					byte[] zip = LocalServer.store.get(str(b.get("bucketname")), str(b.get("filename")));
					if (zip != null) m.put("size", zip.length);
					list.add(m);
				}
				return ok(list);
			}
			case "books/update": { // the versions above the client's up to the book's, listed newest first (the app reverses them)
				Map<String, Object> b = find(books, "id", r.p("bookid"));
				if (b == null) return msg(1, "课本不存在");
				List<Object> versions = new ArrayList<>();
				long total = 0;
				for (Object o : b.get("versions") == null ? List.of() : (List<?>) b.get("versions")) {
					Map<?, ?> v = (Map<?, ?>) o;
					if (num(v.get("version")) <= num(r.p("version")) || num(v.get("version")) > num(b.get("version"))) continue;
					versions.add(v);
					byte[] zip = LocalServer.store.get(str(v.get("bucket")), str(v.get("filename")));
					total += zip == null ? 0 : zip.length;
				}
				Map<String, Object> m = new LinkedHashMap<>();
				m.put("bookid", b.get("id"));
				m.put("totalsize", total);
				m.put("versions", versions);
				return ok(m);
			}
			case "books/last": {
				String uid = r.uid();
				for (int i = logs.size() - 1; i >= 0; i--) {
					Map<String, Object> log = logs.get(i), b = find(books, "id", log.get("bookid"));
					Map<String, Object> unit = b == null ? null : find(units(b), "id", log.get("unitid"));
					if (!uid.equals(log.get("customerid")) || unit == null) continue;
					Map<String, Object> m = new LinkedHashMap<>();
					m.put("bookid", b.get("id"));
					m.put("bookname", b.get("name"));
					m.put("unit", unit.get("unit"));
					m.put("unittitle", unit.get("title"));
					m.put("imageurl", b.get("imageurl"));
					return ok(m);
				}
				return ok(null);
			}
			case "books/bucket":
				r.user();
				return ok(Collections.singletonMap("bucket", settings.get("recordbucket")));
			case "books/commonuse/add": {
				Map<String, Object> b = find(books, "id", r.p("bookid"));
				Map<String, Object> unit = b == null ? null : find(units(b), "unit", r.p("unitname"));
				if (unit == null) return msg(1, "单元不存在");
				if (commonUse(r, b, unit) != null) return msg(1, "已是常用单元");
				Map<String, Object> m = new LinkedHashMap<>();
				m.put("customerid", r.uid());
				m.put("bookid", b.get("id"));
				m.put("unitid", unit.get("id"));
				m.put("unitname", unit.get("unit"));
				m.put("unittitle", unit.get("title"));
				commonUse.add(m);
				return msg(0, "");
			}
			case "books/commonuse/delete": {
				Map<String, Object> b = find(books, "id", r.p("bookid"));
				Map<String, Object> m = b == null ? null : commonUse(r, b, find(units(b), "id", r.p("unitid")));
				if (m == null) return msg(1, "不是常用单元");
				commonUse.remove(m);
				return msg(0, "");
			}
			case "books/commonuse/list": {
				List<Object> list = new ArrayList<>();
				for (Map<String, Object> m : commonUse) {
					if (m.get("customerid").equals(r.uid())) list.add(m);
				}
				return ok(list);
			}
			case "books/spread": {
				r.user();
				for (Map<String, Object> s : LocalServer.list("spread.json")) {
					if (str(s.get("bookid")).equals(r.p("bookid")) && str(s.get("unit")).equalsIgnoreCase(r.p("unit"))) {
						return ok(Collections.singletonMap("parts", s.get("parts")));
					}
				}
				return ok(Collections.singletonMap("parts", List.of()));
			}
			case "books/descr":
				return ok(Collections.singletonMap("descr", ((Map<?, ?>) settings.get("descr")).get(r.p("type"))));
			case "books/grade": {
				String grade = grade(num(r.p("score")));
				Map<String, Object> m = new LinkedHashMap<>();
				m.put("grade", grade);
				m.put("descr", ((Map<?, ?>) settings.get("grades")).get(grade));
				return ok(m);
			}
			case "books/studylog": {
				Map<String, Object> u = r.user();
				Map<String, Object> log = new LinkedHashMap<>(r.params);
				log.put("customerid", r.uid());
				logs.add(log);
				u.put("grandtotalstars", (long) (num(u.get("grandtotalstars")) + num(r.p("star"))));
				u.put("grandtotalnumberoftimes", (long) num(u.get("grandtotalnumberoftimes")) + 1);
				u.put("studyseconds", (long) (u.containsKey("studyseconds") ? num(u.get("studyseconds")) : num(u.get("grandtotaltimeofminutes")) * 60) + (long) num(r.p("duration")));
				u.put("grandtotaltimeofminutes", (long) num(u.get("studyseconds")) / 60);
				return msg(0, "");
			}
			case "books/report":
			case "books/lastreport": {
				Map<String, Map<String, Object>> latest = new LinkedHashMap<>(); // question -> its last log
				for (Map<String, Object> log : logs) {
					boolean same = log.get("customerid").equals(r.uid());
					for (String k : new String[] {"bookid", "unitid", "partid"}) same &= r.p(k).equals(log.get(k));
					if (same && r.p("type").equals(log.get("questiontype"))) latest.put(str(log.get("questionno")), log);
				}
				Map<String, Object> m = new LinkedHashMap<>();
				if (latest.isEmpty()) return ok(m);
				double stars = 0;
				for (Map<String, Object> log : latest.values()) stars += num(log.get("star"));
				m.put("avgscore", HomeworkApi.average(latest.values()));
				m.put("totalcount", latest.size());
				m.put("totalstar", (long) stars);
				return ok(m);
			}
			default:
				return null;
		}
	}

	/** Test code only: the book's version is now this one of its "versions" (an update published). */
	void setVersion(String bookId, int version) {
		find(books, "id", bookId).put("version", version);
	}

	/** A grade letter for a score out of 100. */
	static String grade(double score) {
		return score >= 86 ? "A" : score >= 66 ? "B" : score >= 46 ? "C" : "D";
	}

	private Map<String, Object> commonUse(Req r, Map<String, Object> book, Map<String, Object> unit) {
		for (Map<String, Object> m : commonUse) {
			if (unit != null && m.get("customerid").equals(r.uid()) && m.get("bookid").equals(book.get("id"))
					&& m.get("unitid").equals(unit.get("id"))) return m;
		}
		return null;
	}

	/** The units of a book: meta.json in its zip folder (oss-enc/BUCKET/FILENAME/NAME/meta.json). */
	@SuppressWarnings("unchecked")
	static List<Map<String, Object>> units(Map<String, Object> book) throws Exception {
		String filename = str(book.get("filename"));
		String name = filename.replaceAll(".*/", "").replaceAll("\\.[^.]*$", "");
		String meta = "oss-enc/" + book.get("bucketname") + "/" + filename + "/" + name + "/meta.json";
		return new File(LocalServer.data, meta).exists() ? (List<Map<String, Object>>) LocalServer.read(meta) : new ArrayList<>();
	}
}
