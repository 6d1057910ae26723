package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;

/**
 * The v1 family: paths relative to R.string.v1host (setting "v1path" is its path part), envelope
 * {ret, msg, errcode, data}, login by openid + openpass. Signatures (appkey, timestamp, sign) are not checked.
 */
final class V1 {
	static void register() {
		route("time", V1::time);
		route("dict/bank", V1::bank);
		route("dict/class", V1::classes);
		route("user/login", V1::login);
		route("user/user", V1::user);
	}

	static void route(String name, Server.Handler h) {
		Server.routes.put((Server.db.setting("v1path") + "/" + name).replaceAll("/{2,}", "/"), h);
	}

	static JsonObject ok(String msg, JsonElement data) {
		JsonObject o = fail(0, msg);
		o.add("data", data);
		return o;
	}

	static JsonObject fail(int ret, String msg) {
		JsonObject o = new JsonObject();
		o.addProperty("ret", ret);
		o.addProperty("msg", msg);
		o.addProperty("errcode", ret);
		return o;
	}

	/** The server clock: Unix seconds as bare text (CouponsAuthorize.flushTime parses it with Long.parseLong). */
	static void time(Req r) throws Exception {
		r.send("text/plain", String.valueOf(System.currentTimeMillis() / 1000).getBytes(StandardCharsets.UTF_8));
	}

	static void bank(Req r) throws Exception {
		JsonArray data = new JsonArray();
		for (JsonObject b : Server.db.rows("banks")) {
			data.add(pick(b, "bankid", "bankname"));
		}
		r.json(ok("获取成功", data));
	}

	static void classes(Req r) throws Exception {
		JsonArray data = new JsonArray();
		for (JsonObject c : Server.db.where("classes", "pid", r.n("pid", 0))) {
			data.add(pick(c, "clsid", "clsname"));
		}
		r.json(ok("获取成功", data));
	}

	/** userpass = md5(md5(password) + timestamp), the timestamp being the request's own. */
	static void login(Req r) throws Exception {
		JsonObject u = Server.db.find("users", "mobile", r.p("mobile"));
		if (u == null) {
			r.json(fail(1, "该手机号尚未注册"));
		} else if (!Db.md5(u.get("passhash").getAsString() + r.p("timestamp")).equalsIgnoreCase(String.valueOf(r.p("userpass")))) {
			r.json(fail(2, "手机号或密码错误"));
		} else {
			JsonObject data = new JsonObject();
			data.add("openid", u.get("userid"));
			data.add("openname", u.get("username"));
			data.addProperty("openpass", Server.db.loginV1(u));
			data.addProperty("opencards", Server.db.where("cards", "userid", u.get("userid").getAsLong()).size());
			data.add("openshopmanager", u.get("shopmanager"));
			JsonArray info = new JsonArray();
			info.add(userInfo(u));
			data.add("userinfo", info);
			r.json(ok("登录成功", data));
		}
	}

	static void user(Req r) throws Exception {
		JsonObject u = Server.db.userV1(r);
		if (u == null) {
			r.json(fail(3, "登录已失效，请重新登录"));
		} else {
			JsonArray data = new JsonArray();
			data.add(userInfo(u));
			r.json(ok("获取成功", data));
		}
	}

	/** UserInfoModel: the profile with live counters (coupons held, shops followed, points). */
	static JsonObject userInfo(JsonObject u) {
		Db db = Server.db;
		long id = u.get("userid").getAsLong();
		JsonObject o = pick(u, "username", "province", "city", "companyaddress", "sex");
		String head = db.img(u.get("head").getAsString());
		o.addProperty("headbig", head);
		o.addProperty("headmid", head);
		o.addProperty("headsml", head);
		o.addProperty("downs", db.where("usercoupons", "userid", id).size());
		o.addProperty("follow", db.where("follows", "userid", id).size());
		long integral = 0;
		long total = 0;
		for (JsonObject p : db.where("points", "userid", id)) {
			integral += p.get("abamount").getAsLong();
			total += p.get("amount").getAsLong();
		}
		o.addProperty("integral", String.valueOf(integral));
		o.addProperty("totalintegral", String.valueOf(total));
		return o;
	}

	/** A new object with the row's fields named. */
	static JsonObject pick(JsonObject row, String... fields) {
		JsonObject o = new JsonObject();
		for (String f : fields) {
			o.add(f, row.get(f));
		}
		return o;
	}

	/** One more than the table's largest id field. */
	static long nextId(String table, String field) {
		long max = 0;
		for (JsonObject row : Server.db.rows(table)) {
			max = Math.max(max, row.get(field).getAsLong());
		}
		return max + 1;
	}
}
