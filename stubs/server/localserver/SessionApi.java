/*
 * Dispatches each call on its path, and a canned reply set in answers for that path wins over the
 * switch. Tokens map to student ids, and user(Req) resolves them for the calls that need a
 * signed-in student. Verification codes are single-use and shared by activation, login and phone
 * change.
 */
package localserver;

import static localserver.LocalServer.msg;
import static localserver.LocalServer.find;
import static localserver.LocalServer.ok;
import static localserver.LocalServer.str;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Session: invite codes, verification codes, login, activation, user info, avatar, phone change, devices, the
 * update check. Students come from students.json (their classes from classes.json); what clients change stays in
 * memory.
 */
final class SessionApi implements LocalServer.Api {

	final List<Map<String, Object>> students = LocalServer.list("students.json");
	final List<Map<String, Object>> classes = LocalServer.list("classes.json");
	final Map<String, String> codes = new ConcurrentHashMap<>(); // phone -> code issued, until used
	private final Map<String, String> tokens = new ConcurrentHashMap<>(); // token -> student id
	private final Map<String, String> tokenDevices = new ConcurrentHashMap<>(); // token -> device code
	private final Set<String> phoneChecked = new HashSet<>(); // students whose current phone was verified
	private final Map<String, List<Map<String, Object>>> devices = new ConcurrentHashMap<>();
	private final SecureRandom random = new SecureRandom();
	private int deviceIds;
	final Map<String, Map<String, Object>> answers = new ConcurrentHashMap<>(); // test switches: call -> answer
	final Map<String, Object> update = new ConcurrentHashMap<>(); // test switch: fields over app.json
	static final int DEVICE_WARN = 2;

	SessionApi() throws Exception {
	}

	@Override
	public Object handle(Req r) throws Exception {
		if (answers.containsKey(r.path)) return answers.get(r.path);
		switch (r.path) {
			case "sms/code": {
				String code = String.format("%06d", random.nextInt(1000000));
				codes.put(r.p("phone"), code);
				// No SMS is sent: the code is only printed to standard output and kept in codes,
				// though the reply says it was sent.
				System.out.println("localserver: verification code for " + r.p("phone") + ": " + code);
				return msg(0, "验证码已发送");
			}
			case "student/invite": {
				Map<String, Object> u = find(students, "invitecode", r.p("code"));
				if (u == null) return msg(1, "邀请码无效");
				if (Boolean.TRUE.equals(u.get("actived"))) return msg(1, "该邀请码已激活，请直接登录");
				return ok(userInfo(u, null));
			}
			case "student/activate": {
				Map<String, Object> u = find(students, "id", r.p("id"));
				if (u == null || r.p("invitecode") == null || !r.p("invitecode").equals(u.get("invitecode"))) return msg(1, "邀请码无效");
				if (Boolean.TRUE.equals(u.get("actived"))) return msg(1, "该邀请码已激活，请直接登录");
				if (!takeCode(r.p("phone"), r.p("captcha"))) return msg(1, "验证码错误");
				if (phoneTaken(r.p("phone"), u)) return msg(1, "该手机号已被使用");
				u.put("phone", r.p("phone"));
				u.put("actived", true);
				return ok(userInfo(u, newToken(u)));
			}
			case "login/captcha": {
				Map<String, Object> u = find(students, "phone", r.p("mobile"));
				if (u == null) return msg(1, "该手机号未绑定学生账号");
				if (!takeCode(r.p("mobile"), r.p("captcha"))) return msg(1, "验证码错误");
				r.setCookie = "ILIPSESSION=" + UUID.randomUUID() + "; Path=/";
				if (Boolean.TRUE.equals(u.get("actived"))) return ok(userInfo(u, newToken(u)));
				Map<String, Object> m = userInfo(u, null);
				m.put("invitecode", u.get("invitecode")); // the phone was proved: the app goes on to activate with it
				return ok(m);
			}
			case "user/info":
				return ok(userInfo(r.user(), r.token()));
			case "sms/check":
				if (!takeCode(str(r.user().get("phone")), r.p("code"))) return msg(1, "验证码错误");
				phoneChecked.add(r.uid());
				return msg(0, "验证成功");
			case "user/phone": {
				Map<String, Object> u = r.user();
				if (!phoneChecked.contains(r.uid())) return msg(1, "请先验证原手机号");
				if (!takeCode(r.p("phone"), r.p("captcha"))) return msg(1, "验证码错误");
				if (phoneTaken(r.p("phone"), u)) return msg(1, "该手机号已被使用");
				phoneChecked.remove(r.uid());
				u.put("phone", r.p("phone"));
				return ok(userInfo(u, null));
			}
			case "user/avatar": {
				Map<String, Object> u = r.user();
				byte[] image = r.files.get("file");
				if (image == null) return msg(1, "没有图片");
				String key = "avatar/" + r.uid() + ".jpg";
				LocalServer.store.put("ilip-image", key, image);
				u.put("imageurl", "{base}/ilip-image/" + key);
				return msg(0, "上传成功");
			}
			case "device/upload": {
				List<Map<String, Object>> list = devices(r);
				Map<String, Object> d = find(list, "devicecode", r.p("devicecode"));
				if (d == null) {
					list.add(d = new LinkedHashMap<>());
					d.put("id", ++deviceIds);
				}
				for (String k : new String[] {"devicecode", "devicename", "mobilebrand", "systemversion", "appversion", "customerid"}) {
					d.put(k, r.p(k));
				}
				d.put("logintime", System.currentTimeMillis());
				// more devices than DEVICE_WARN: a warning (status 1), the app goes on
				return list.size() > DEVICE_WARN ? msg(1, "当前账号已在" + list.size() + "台设备上登录") : msg(0, "");
			}
			case "device/list": {
				List<Map<String, Object>> list = new ArrayList<>();
				for (Map<String, Object> d : devices(r)) {
					Map<String, Object> row = new LinkedHashMap<>(d);
					row.put("active", d.get("devicecode").equals(r.header("deviceid")));
					list.add(row);
				}
				Map<String, Object> result = new LinkedHashMap<>();
				result.put("devicecount", Math.max(0, list.size() - 1)); // the other devices; the app adds this one
				result.put("devicelist", list);
				return ok(result);
			}
			case "device/delete": {
				Map<String, Object> d = find(devices(r), "id", r.p("id"));
				if (d == null) return msg(1, "设备不存在");
				devices(r).remove(d);
				boolean self = d.get("devicecode").equals(r.header("deviceid"));
				tokens.keySet().removeIf(t -> d.get("devicecode").equals(tokenDevices.get(t)) && r.uid().equals(tokens.get(t)));
				return self ? msg(2, "本设备已退出登录，请重新登录") : msg(0, "删除成功");
			}
			case "app/update": {
				@SuppressWarnings("unchecked")
				Map<String, Object> app = (Map<String, Object>) LocalServer.read("app.json");
				app.putAll(update);
				return ok(app);
			}
			default:
				return null;
		}
	}

	/** The student of the call's token, which is bound to the device that first used it. */
	Map<String, Object> user(Req r) {
		String t = r.token(), id = t == null ? null : tokens.get(t);
		if (id == null) return null;
		if (r.header("deviceid") != null) tokenDevices.putIfAbsent(t, r.header("deviceid"));
		return find(students, "id", id);
	}

	private List<Map<String, Object>> devices(Req r) {
		return devices.computeIfAbsent(r.uid(), k -> new ArrayList<>());
	}

	/** True when code is the one issued for phone; a code is good for one use. */
	private boolean takeCode(String phone, String code) {
		return phone != null && code != null && codes.remove(phone, code);
	}

	private boolean phoneTaken(String phone, Map<String, Object> u) {
		Map<String, Object> other = find(students, "phone", phone);
		return other != null && other != u;
	}

	private String newToken(Map<String, Object> u) {
		String t = UUID.randomUUID().toString().replace("-", "");
		tokens.put(t, str(u.get("id")));
		return t;
	}

	/** The student as the app's LoginResultEntity reads it (classes spelled out, no invite code). */
	private Map<String, Object> userInfo(Map<String, Object> u, String token) {
		Map<String, Object> m = new LinkedHashMap<>(u);
		m.remove("invitecode");
		List<Object> cl = new ArrayList<>();
		for (Object id : (List<?>) u.get("classes")) cl.add(ClassApi.info(find(classes, "id", id)));
		m.put("classes", cl);
		m.put("token", token);
		return m;
	}
}
