package localserver;

import static localserver.LocalServer.find;
import static localserver.LocalServer.msg;
import static localserver.LocalServer.num;
import static localserver.LocalServer.ok;
import static localserver.LocalServer.page;
import static localserver.LocalServer.str;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Homework: the records of homework.json (one per student and homework; "createdon"/"expired" given in days from
 * server start), their lists by status (0 not started, 1 in progress, 2 done, 3 reviewed), practice logs that move a
 * record on (done when every question has a log), details computed from the logs, recall within the minutes of
 * settings.json, and the publish screen's books (settings.json "practicebooks").
 */
final class HomeworkApi implements LocalServer.Api {

	private final List<Map<String, Object>> records = LocalServer.list("homework.json");
	private final List<Map<String, Object>> logs = new ArrayList<>();

	HomeworkApi() throws Exception {
		long now = System.currentTimeMillis();
		for (Map<String, Object> h : records) {
			for (String k : new String[] {"createdon", "expired"}) h.put(k, str(now + (long) (num(h.get(k)) * 86400000L)));
		}
	}

	@Override
	public Object handle(Req r) throws Exception {
		Map<String, Object> settings = LocalServer.books.settings;
		switch (r.path) {
			case "homework/uncompleted":
				return ok(page(mine(r, 0, 0), r));
			case "homework/inprogress":
				return ok(page(mine(r, 1, 1), r));
			case "homework/completed":
				return ok(page(mine(r, 2, 3), r));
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
				List<Map<String, Object>> done = new ArrayList<>();
				for (Map<String, Object> o : records) {
					if (o.get("homeworkid").equals(h.get("homeworkid")) && num(o.get("status")) >= 2) done.add(o);
				}
				List<Object> scores = new ArrayList<>();
				for (Map<String, Object> o : done) scores.add(Collections.singletonMap("score", o.get("avgscore")));
				m.put("cavgscore", average(scores));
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
			case "homework/publish": // the teacher's publish screen (PracticeFragment): accepted, not kept
				r.user();
				return msg(0, "布置成功");
			default:
				return null;
		}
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

	/** The last log of each question of a record. */
	private Map<String, Map<String, Object>> latest(Map<String, Object> h) {
		Map<String, Map<String, Object>> latest = new LinkedHashMap<>();
		for (Map<String, Object> log : logs) {
			if (str(h.get("id")).equals(log.get("homeworkrecordid"))) latest.put(str(log.get("questionno")), log);
		}
		return latest;
	}

	private static double average(Iterable<?> rows) {
		double sum = 0;
		int n = 0;
		for (Object o : rows) {
			sum += num(((Map<?, ?>) o).get("score"));
			n++;
		}
		return n == 0 ? 0 : Math.round(sum / n * 10) / 10.0;
	}
}
