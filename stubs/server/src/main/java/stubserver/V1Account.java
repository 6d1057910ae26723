/*
 * Handles the v1 account requests that need no login, and register() adds a route for each of its
 * four handlers. getcode keeps one six-digit code per mobile and mobiletype in the v1codes table
 * and writes it to the server log. registerUser and getpass go ahead only when useCode finds a
 * matching unexpired code, and useCode then spends that code by setting its expires to 0.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.security.SecureRandom;

/**
 * v1 account requests without a login: SMS codes (written to the log, the stand-in for an SMS gateway),
 * registration, password reset by code, feedback. A code is kept per mobile and purpose (mobiletype 1
 * register, 2 reset), replaced by a newer one, valid for 10 minutes and used once.
 */
final class V1Account {
	private static final SecureRandom random = new SecureRandom();
	private static final long CODE_MS = 10 * 60 * 1000;

	static void register() {
		V1.route("user/getcode", V1Account::getcode);
		V1.route("user/register", V1Account::registerUser);
		V1.route("user/getpass", V1Account::getpass);
		V1.route("user/add/addfeedback", V1Account::feedback);
	}

	static void getcode(Req r) throws Exception {
		Db db = Server.db;
		String mobile = r.p("mobile");
		long type = r.n("mobiletype", 4);
		boolean known = db.find("users", "mobile", mobile) != null;
		if (mobile == null || !mobile.matches("1\\d{10}")) {
			r.json(V1.fail(1, "手机号码格式不正确"));
		} else if (type == 1 && known) {
			r.json(V1.fail(2, "该手机号已注册"));
		} else if (type == 2 && !known) {
			r.json(V1.fail(3, "该手机号尚未注册"));
		} else {
			JsonObject row = null;
			for (JsonObject c : db.where("v1codes", "mobile", mobile)) {
				if (c.get("type").getAsLong() == type) {
					row = c;
				}
			}
			if (row == null) {
				row = new JsonObject();
				row.addProperty("mobile", mobile);
				row.addProperty("type", type);
				db.add("v1codes", row);
			}
			String code = String.format("%06d", random.nextInt(1000000));
			row.addProperty("code", code);
			row.addProperty("expires", System.currentTimeMillis() + CODE_MS);
			Server.log("SMS to " + mobile + ": code " + code + " (mobiletype " + type + ")");
			r.json(V1.ok("验证码已发送，请注意查收短信", null));
		}
	}

	/** Whether code is the unexpired code sent to mobile for type; a matching code is used up. */
	private static boolean useCode(String mobile, long type, String code) {
		for (JsonObject c : Server.db.where("v1codes", "mobile", mobile)) {
			if (c.get("type").getAsLong() == type && c.get("code").getAsString().equals(code)
					&& c.get("expires").getAsLong() > System.currentTimeMillis()) {
				c.addProperty("expires", 0);
				return true;
			}
		}
		return false;
	}

	/** userpass is md5(password), kept as the user's passhash. */
	static void registerUser(Req r) throws Exception {
		Db db = Server.db;
		String mobile = r.p("mobile");
		if (db.find("users", "mobile", mobile) != null) {
			r.json(V1.fail(2, "该手机号已注册"));
		} else if (r.p("username") == null || r.p("userpass") == null) {
			r.json(V1.fail(4, "用户名和密码不能为空"));
		} else if (!useCode(mobile, 1, r.p("code"))) {
			r.json(V1.fail(5, "验证码错误或已过期"));
		} else {
			long id = V1.nextId("users", "userid");
			JsonObject u = new JsonObject();
			u.addProperty("userid", id);
			u.addProperty("mobile", mobile);
			u.addProperty("passhash", r.p("userpass").toLowerCase());
			u.addProperty("username", r.p("username"));
			u.addProperty("sex", "保密");
			u.addProperty("province", "");
			u.addProperty("city", "");
			u.addProperty("companyaddress", "保密");
			u.addProperty("head", "head" + id + ".png");
			u.addProperty("shopmanager", 0);
			u.addProperty("regtime", Db.now());
			db.add("users", u);
			JsonArray data = new JsonArray();
			data.add(V1.userInfo(u));
			r.json(V1.ok("注册成功", data));
		}
	}

	/** userpass is md5(new password). */
	static void getpass(Req r) throws Exception {
		JsonObject u = Server.db.find("users", "mobile", r.p("mobile"));
		if (u == null) {
			r.json(V1.fail(3, "该手机号尚未注册"));
		} else if (r.p("userpass") == null) {
			r.json(V1.fail(4, "密码不能为空"));
		} else if (!useCode(r.p("mobile"), 2, r.p("code"))) {
			r.json(V1.fail(5, "验证码错误或已过期"));
		} else {
			u.addProperty("passhash", r.p("userpass").toLowerCase());
			r.json(V1.ok("密码已重置，请用新密码登录", null));
		}
	}

	static void feedback(Req r) throws Exception {
		if (r.p("content") == null) {
			r.json(V1.fail(1, "反馈内容不能为空"));
		} else {
			JsonObject row = new JsonObject();
			row.addProperty("content", r.p("content"));
			row.addProperty("tel", r.p("tel"));
			row.addProperty("appid", r.p("appid"));
			row.addProperty("time", Db.now());
			Server.db.add("feedback", row);
			r.json(V1.ok("提交成功，感谢您的反馈！", null));
		}
	}
}
