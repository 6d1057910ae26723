package stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.net.URI;
import java.security.SecureRandom;

/**
 * v2 accounts (user/login and user/index are in V2Home): logout, registration and password reset with
 * SMS codes, the profile's edits (nickname, mobile, password, head picture) and feedback. A user's
 * nickname is its "username", its picture its "head". SMS codes go to the server log
 * ("SMS to <mobile>: code <code> (<purpose>)"), the stand-in for an SMS gateway; each code serves once.
 */
final class V2Account {
	private static final SecureRandom random = new SecureRandom();

	static void register() {
		Server.routes.put("/v2/user/logout", V2Account::logout);
		Server.routes.put("/v2/user/get_reg_code", V2Account::regCode);
		Server.routes.put("/v2/user/reg_user", V2Account::regUser);
		Server.routes.put("/v2/user/forget_password", V2Account::forgetPassword);
		Server.routes.put("/v2/user/edit_info", V2Account::editInfo);
		Server.routes.put("/v2/user/edit_mobile", V2Account::editMobile);
		Server.routes.put("/v2/user/edit_password", V2Account::editPassword);
		Server.routes.put("/v2/user/edit_head", V2Account::editHead);
		Server.routes.put("/v2/userfeedback/add", V2Account::feedback);
	}

	static void logout(Req r) throws Exception {
		if (Server.db.userV2(r) == null) {
			r.json(V2.fail(40003, "登录已失效，请重新登录"));
		} else {
			Server.db.remove("usertokens", Server.db.find("usertokens", "user_token", r.p("user_token")));
			r.json(V2.ok("退出成功", new JsonPrimitive("退出成功")));
		}
	}

	static void regCode(Req r) throws Exception {
		if (!V2.app(r)) {
			return;
		}
		if (r.p("mobile") == null) {
			r.json(V2.fail(41001, "手机号不能为空"));
		} else if (Server.db.find("users", "mobile", r.p("mobile")) != null) {
			r.json(V2.fail(42001, "该手机号已注册"));
		} else {
			sendCode(r, "register");
		}
	}

	static void regUser(Req r) throws Exception {
		if (!V2.app(r)) {
			return;
		}
		Db db = Server.db;
		if (r.p("mobile") == null || r.p("password") == null || r.p("nickname") == null) {
			r.json(V2.fail(41001, "手机号、密码、昵称不能为空"));
		} else if (db.find("users", "mobile", r.p("mobile")) != null) {
			r.json(V2.fail(42001, "该手机号已注册"));
		} else if (!useCode(r, "register")) {
			r.json(V2.fail(42003, "验证码错误"));
		} else {
			long id = 0;
			for (JsonObject u : db.rows("users")) {
				id = Math.max(id, u.get("userid").getAsLong());
			}
			JsonObject u = new JsonObject();
			u.addProperty("userid", id + 1);
			u.addProperty("mobile", r.p("mobile"));
			u.addProperty("passhash", r.p("password"));
			u.addProperty("username", r.p("nickname"));
			u.addProperty("sex", "保密");
			u.addProperty("province", "");
			u.addProperty("city", "");
			u.addProperty("companyaddress", "保密");
			u.addProperty("head", "head" + (id + 1) + ".png");
			u.addProperty("shopmanager", 0);
			u.addProperty("regtime", Db.now());
			db.add("users", u);
			r.json(V2.ok("注册成功", new JsonPrimitive("注册成功，请登录")));
		}
	}

	/** getcode=1 sends a code to a registered mobile; otherwise the code sets the new password and ends its logins. */
	static void forgetPassword(Req r) throws Exception {
		if (!V2.app(r)) {
			return;
		}
		Db db = Server.db;
		JsonObject u = db.find("users", "mobile", r.p("mobile"));
		if (u == null) {
			r.json(V2.fail(42002, "该手机号尚未注册"));
		} else if (r.n("getcode", 0) == 1) {
			sendCode(r, "reset");
		} else if (r.p("password") == null) {
			r.json(V2.fail(41001, "密码不能为空"));
		} else if (!useCode(r, "reset")) {
			r.json(V2.fail(42003, "验证码错误"));
		} else {
			u.addProperty("passhash", r.p("password"));
			for (JsonObject t : db.where("usertokens", "userid", u.get("userid").getAsLong())) {
				db.remove("usertokens", t);
			}
			r.json(V2.ok("修改成功", new JsonPrimitive("密码已重置，请登录")));
		}
	}

	static void editInfo(Req r) throws Exception {
		JsonObject u = Server.db.userV2(r);
		if (u == null) {
			r.json(V2.fail(40003, "登录已失效，请重新登录"));
		} else if (r.p("nickname") == null) {
			r.json(V2.fail(41001, "昵称不能为空"));
		} else {
			u.addProperty("username", r.p("nickname"));
			r.json(V2.ok("修改成功", new JsonPrimitive("昵称修改成功")));
		}
	}

	/** getcode=1 sends a code to the new, unused mobile; otherwise the login password and that code change it. */
	static void editMobile(Req r) throws Exception {
		Db db = Server.db;
		JsonObject u = db.userV2(r);
		if (u == null) {
			r.json(V2.fail(40003, "登录已失效，请重新登录"));
		} else if (r.p("mobile") == null) {
			r.json(V2.fail(41001, "手机号不能为空"));
		} else if (db.find("users", "mobile", r.p("mobile")) != null) {
			r.json(V2.fail(42001, "该手机号已被使用"));
		} else if (r.n("getcode", 0) == 1) {
			sendCode(r, "mobile");
		} else if (!u.get("passhash").getAsString().equalsIgnoreCase(String.valueOf(r.p("password")))) {
			r.json(V2.fail(42004, "登录密码错误"));
		} else if (!useCode(r, "mobile")) {
			r.json(V2.fail(42003, "验证码错误"));
		} else {
			u.addProperty("mobile", r.p("mobile"));
			r.json(V2.ok("修改成功", new JsonPrimitive("手机号修改成功")));
		}
	}

	static void editPassword(Req r) throws Exception {
		JsonObject u = Server.db.userV2(r);
		if (u == null) {
			r.json(V2.fail(40003, "登录已失效，请重新登录"));
		} else if (r.p("newpass") == null) {
			r.json(V2.fail(41001, "新密码不能为空"));
		} else if (!u.get("passhash").getAsString().equalsIgnoreCase(String.valueOf(r.p("oldpass")))) {
			r.json(V2.fail(42004, "当前密码错误"));
		} else {
			u.addProperty("passhash", r.p("newpass"));
			r.json(V2.ok("修改成功", new JsonPrimitive("密码修改成功")));
		}
	}

	/** The multipart part "photo" becomes the user's head picture, served under its own image URL. */
	static void editHead(Req r) throws Exception {
		Db db = Server.db;
		JsonObject u = db.userV2(r);
		byte[] photo = u == null ? null : r.part("photo");
		if (u == null) {
			r.json(V2.fail(40003, "登录已失效，请重新登录"));
		} else if (photo == null || photo.length == 0) {
			r.json(V2.fail(41001, "请选择头像图片"));
		} else {
			String name = "head" + u.get("userid").getAsString() + "-" + System.currentTimeMillis() + ".jpg";
			Server.routes.put(new URI(db.img(name)).getPath(), img -> img.send("image/jpeg", photo));
			u.addProperty("head", name);
			r.json(V2.ok("修改成功", new JsonPrimitive(db.img(name))));
		}
	}

	static void feedback(Req r) throws Exception {
		JsonObject u = Server.db.userV2(r);
		if (u == null) {
			r.json(V2.fail(40003, "登录已失效，请重新登录"));
		} else if (r.p("content") == null) {
			r.json(V2.fail(41001, "反馈内容不能为空"));
		} else {
			JsonObject row = new JsonObject();
			row.add("userid", u.get("userid"));
			row.addProperty("content", r.p("content"));
			row.addProperty("time", Db.now());
			Server.db.add("feedback", row);
			r.json(V2.ok("提交成功", new JsonPrimitive("感谢您的反馈")));
		}
	}

	/** A new code for the request's mobile and purpose, written to the log. */
	private static void sendCode(Req r, String purpose) throws Exception {
		JsonObject row = new JsonObject();
		row.addProperty("mobile", r.p("mobile"));
		row.addProperty("purpose", purpose);
		row.addProperty("code", String.format("%06d", random.nextInt(1000000)));
		Server.db.add("smscodes", row);
		Server.log("SMS to " + r.p("mobile") + ": code " + row.get("code").getAsString() + " (" + purpose + ")");
		r.json(V2.ok("发送成功", new JsonPrimitive("验证码已发送")));
	}

	/** Whether mobilecode is the latest code sent to the mobile for the purpose; a right code is used up. */
	private static boolean useCode(Req r, String purpose) {
		JsonObject last = null;
		for (JsonObject row : Server.db.where("smscodes", "mobile", r.p("mobile"))) {
			if (row.get("purpose").getAsString().equals(purpose)) {
				last = row;
			}
		}
		if (last == null || !last.get("code").getAsString().equals(r.p("mobilecode"))) {
			return false;
		}
		Server.db.remove("smscodes", last);
		return true;
	}
}
