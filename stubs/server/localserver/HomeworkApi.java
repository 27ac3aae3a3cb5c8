package localserver;

import static localserver.LocalServer.find;
import static localserver.LocalServer.msg;
import static localserver.LocalServer.num;
import static localserver.LocalServer.ok;
import static localserver.LocalServer.page;
import static localserver.LocalServer.str;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Homework: the records of homework.json (one per student and homework; "createdon"/"expired"/"completedon" given in
 * days from server start, the package's fields taken from settings.json "practicebooks", the class name from
 * classes.json, "logs" its practice logs so far), their lists by status (0 not started, 1 in progress, 2 done,
 * 3 reviewed), practice logs that move a record on (done when every question has a log), details computed from the
 * logs, recall within the minutes of settings.json, and the publish screen's books, whose publishing adds a record
 * for every student of each class picked.
 */
final class HomeworkApi implements LocalServer.Api {

	private final List<Map<String, Object>> records = LocalServer.list("homework.json");
	private final List<Map<String, Object>> logs = new ArrayList<>();

	HomeworkApi() throws Exception {
		long now = System.currentTimeMillis();
		for (Map<String, Object> h : records) {
			for (String k : new String[] {"createdon", "expired", "completedon"}) {
				if (h.containsKey(k)) h.put(k, str(now + (long) (num(h.get(k)) * 86400000L)));
			}
			fill(h);
			List<?> seeded = (List<?>) h.remove("logs");
			if (seeded == null) continue;
			for (Object o : seeded) {
				@SuppressWarnings("unchecked") Map<String, Object> log = (Map<String, Object>) o;
				log.put("homeworkrecordid", str(h.get("id")));
				log.put("bucket", LocalServer.books.settings.get("recordbucket"));
				logs.add(log);
			}
			h.put("avgscore", average(latest(h).values()));
		}
	}

	/** A record's package fields (from its packageid) and class name (from its classid). */
	private static void fill(Map<String, Object> h) {
		for (Object b : (List<?>) LocalServer.books.settings.get("practicebooks")) {
			for (Object u : (List<?>) ((Map<?, ?>) b).get("units")) {
				for (Object o : (List<?>) ((Map<?, ?>) u).get("packages")) {
					Map<?, ?> p = (Map<?, ?>) o;
					if (!str(p.get("id")).equals(str(h.get("packageid")))) continue;
					h.put("packagename", p.get("name"));
					for (String k : new String[] {"count", "usedtime", "typeid", "typename", "ossname", "bucket", "filename"}) h.put(k, p.get(k));
				}
			}
		}
		h.put("classname", find(LocalServer.session.classes, "id", h.get("classid")).get("name"));
		h.putIfAbsent("avgscore", 0);
	}

	@Override
	@SuppressWarnings("unchecked")
	public Object handle(Req r) throws Exception {
		Map<String, Object> settings = LocalServer.books.settings;
		switch (r.path) {
			case "homework/uncompleted":
				return ok(page(mine(r, 0, 0), r));
			case "homework/inprogress":
				return ok(page(mine(r, 1, 1), r));
			case "homework/completed": {
				List<Map<String, Object>> list = page(mine(r, 2, 3), r);
				for (Map<String, Object> h : list) h.put("cavgscore", classAverage(h));
				return ok(list);
			}
			case "homework/log": {
				Map<String, Object> h = record(r, r.p("homeworkrecordid"));
				if (h == null) return msg(1, "作业不存在");
				Map<String, Object> log = new LinkedHashMap<>(r.params);
				logs.add(log);
				Map<String, Map<String, Object>> latest = latest(h);
				if (num(h.get("status")) == 0) h.put("status", 1L);
				if (num(h.get("status")) == 1 && latest.size() >= num(h.get("count"))) {
					h.put("status", 2L);
					h.put("completedon", System.currentTimeMillis());
				}
				h.put("avgscore", average(latest.values()));
				return msg(0, "");
			}
			case "homework/details": {
				Map<String, Object> h = record(r, r.p("recordid"));
				if (h == null) return msg(1, "作业不存在");
				Map<String, Object> m = new LinkedHashMap<>(h);
				List<Object> questions = new ArrayList<>();
				for (Map<String, Object> log : latest(h).values()) {
					Map<String, Object> q = new LinkedHashMap<>();
					q.put("quesitonno", log.get("questionno")); // as ReportDetailsEntity spells it
					q.put("question", log.get("question"));
					q.put("avgscore", num(log.get("score")));
					q.put("bucket", log.get("bucket"));
					q.put("filename", log.get("filename"));
					questions.add(q);
				}
				m.put("questions", questions);
				m.put("cavgscore", classAverage(h));
				Map<String, Object> rate = new LinkedHashMap<>();
				rate.put("name", BookApi.grade(num(h.get("avgscore"))));
				rate.put("description", ((Map<?, ?>) settings.get("grades")).get(rate.get("name")));
				m.put("rate", rate);
				return ok(m);
			}
			case "homework/recall": {
				Map<String, Object> h = record(r, r.p("id"));
				if (h == null || num(h.get("status")) != 2) return msg(1, "该作业不能撤回");
				if (num(h.get("completedon")) + num(settings.get("recallminutes")) * 60000 < System.currentTimeMillis()) {
					return msg(1, "已超过可撤回的时间");
				}
				h.put("status", 1L);
				return msg(0, "撤回成功");
			}
			case "homework/recallminutes":
				return ok(Collections.singletonMap("minutes", settings.get("recallminutes")));
			case "homework/books":
				r.user();
				return ok(settings.get("practicebooks"));
			case "homework/publish": { // the teacher's publish screen (PracticeFragment)
				Map<String, Object> u = r.user(), body = (Map<String, Object>) r.json;
				String now = str(System.currentTimeMillis());
				String expired = str(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(str(body.get("expired"))).getTime());
				for (Object packageid : (List<?>) body.get("packageids")) {
					for (Object classid : (List<?>) body.get("classids")) {
						long homeworkid = max("homeworkid") + 1;
						for (Map<String, Object> s : LocalServer.session.students) {
							if (!((List<?>) s.get("classes")).contains(classid)) continue;
							Map<String, Object> h = new LinkedHashMap<>();
							h.put("id", max("id") + 1);
							h.put("homeworkid", homeworkid);
							h.put("studentid", s.get("id"));
							h.put("classid", classid);
							h.put("packageid", packageid);
							h.put("teachername", u.get("fullname"));
							h.put("createdon", now);
							h.put("expired", expired);
							h.put("status", 0L);
							fill(h);
							records.add(h);
						}
					}
				}
				return msg(0, "布置成功");
			}
			default:
				return null;
		}
	}

	private long max(String field) {
		long max = 0;
		for (Map<String, Object> h : records) max = Math.max(max, (long) num(h.get(field)));
		return max;
	}

	private List<Map<String, Object>> mine(Req r, int from, int to) {
		List<Map<String, Object>> list = new ArrayList<>();
		for (Map<String, Object> h : records) {
			if (str(h.get("studentid")).equals(r.uid()) && num(h.get("status")) >= from && num(h.get("status")) <= to) list.add(h);
		}
		return list;
	}

	private Map<String, Object> record(Req r, String id) {
		Map<String, Object> h = find(records, "id", id);
		return h != null && str(h.get("studentid")).equals(r.uid()) ? h : null;
	}

	/** The average score of the records of the same homework that are done. */
	private double classAverage(Map<String, Object> h) {
		List<Object> scores = new ArrayList<>();
		for (Map<String, Object> o : records) {
			if (o.get("homeworkid").equals(h.get("homeworkid")) && num(o.get("status")) >= 2) scores.add(Collections.singletonMap("score", o.get("avgscore")));
		}
		return average(scores);
	}

	/** The last log of each question of a record. */
	private Map<String, Map<String, Object>> latest(Map<String, Object> h) {
		Map<String, Map<String, Object>> latest = new LinkedHashMap<>();
		for (Map<String, Object> log : logs) {
			if (str(h.get("id")).equals(log.get("homeworkrecordid"))) latest.put(str(log.get("questionno")), log);
		}
		return latest;
	}

	static double average(Iterable<?> rows) {
		double sum = 0;
		int n = 0;
		for (Object o : rows) {
			sum += num(((Map<?, ?>) o).get("score"));
			n++;
		}
		return n == 0 ? 0 : Math.round(sum / n * 10) / 10.0;
	}
}
