package localserver;

import static localserver.LocalServer.find;
import static localserver.LocalServer.ok;
import static localserver.LocalServer.msg;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Classes and their students: the classes.json rows, counted from the students in students.json. */
final class ClassApi implements LocalServer.Api {

	@Override
	public Object handle(Req r) {
		SessionApi s = LocalServer.session;
		switch (r.path) {
			case "classes/list": {
				List<Object> list = new ArrayList<>();
				for (Object id : (List<?>) r.user().get("classes")) list.add(info(find(s.classes, "id", id)));
				return ok(list);
			}
			case "classes/students": {
				Map<String, Object> c = find(s.classes, "id", r.p("classid"));
				if (c == null || !((List<?>) r.user().get("classes")).contains(Long.valueOf(r.p("classid")))) return msg(1, "班级不存在");
				Map<String, Object> m = info(c);
				List<Object> actived = new ArrayList<>(), notactived = new ArrayList<>();
				for (Map<String, Object> u : members(c)) {
					Map<String, Object> st = new LinkedHashMap<>();
					st.put("name", u.get("fullname"));
					st.put("imageurl", u.get("imageurl"));
					(Boolean.TRUE.equals(u.get("actived")) ? actived : notactived).add(st);
				}
				m.put("actived", actived);
				m.put("notactived", notactived);
				return ok(m);
			}
			default:
				return null;
		}
	}

	private static List<Map<String, Object>> members(Map<String, Object> c) {
		List<Map<String, Object>> list = new ArrayList<>();
		for (Map<String, Object> u : LocalServer.session.students) {
			if (((List<?>) u.get("classes")).contains(c.get("id"))) list.add(u);
		}
		return list;
	}

	/** A class with its student counts, as ClassInfoEntity.ClassInfo reads it. */
	static Map<String, Object> info(Map<String, Object> c) {
		Map<String, Object> m = new LinkedHashMap<>(c);
		int all = 0, actived = 0;
		for (Map<String, Object> u : members(c)) {
			all++;
			if (Boolean.TRUE.equals(u.get("actived"))) actived++;
		}
		m.put("studentcount", all);
		m.put("activedcount", actived);
		m.put("notactivedcount", all - actived);
		return m;
	}
}
