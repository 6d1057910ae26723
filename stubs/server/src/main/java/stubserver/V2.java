package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Map;

/**
 * The v2 family: absolute paths /v2/..., envelope {errcode, msg, data}, every value in data a string
 * (the v2 beans hold Strings), app calls carry access_token, user calls user_token too.
 */
final class V2 {
	static void register() {
		Server.routes.put("/v2/ulpostoken", V2::token);
		Server.routes.put("/v2/apptoken", V2::token);
	}

	static JsonObject ok(String msg, JsonElement data) {
		JsonObject o = new JsonObject();
		o.addProperty("errcode", 0);
		o.addProperty("msg", msg);
		o.add("data", strings(data));
		return o;
	}

	static JsonObject fail(int errcode, String msg) {
		JsonObject o = new JsonObject();
		o.addProperty("errcode", errcode);
		o.addProperty("msg", msg);
		o.add("data", JsonNull.INSTANCE);
		return o;
	}

	/** A copy of the JSON with every number and boolean written as a string. */
	static JsonElement strings(JsonElement e) {
		if (e.isJsonObject()) {
			JsonObject o = new JsonObject();
			for (Map.Entry<String, JsonElement> m : e.getAsJsonObject().entrySet()) {
				o.add(m.getKey(), strings(m.getValue()));
			}
			return o;
		}
		if (e.isJsonArray()) {
			JsonArray a = new JsonArray();
			for (JsonElement x : e.getAsJsonArray()) {
				a.add(strings(x));
			}
			return a;
		}
		return e.isJsonPrimitive() ? new JsonPrimitive(e.getAsString()) : e;
	}

	/** Whether the request carries a valid access_token; when not, answers so. */
	static boolean app(Req r) throws Exception {
		if (!Server.db.appV2(r)) {
			r.json(fail(40002, "access_token无效"));
			return false;
		}
		return true;
	}

	/** The user of the request, or null (the answer sent). */
	static JsonObject user(Req r) throws Exception {
		JsonObject u = Server.db.userV2(r);
		if (u == null) {
			r.json(fail(40003, "登录已失效，请重新登录"));
		}
		return u;
	}

	/** The row of the table whose field is value, when it is the user's; else null. */
	static JsonObject own(JsonObject u, String table, String field, String value) {
		JsonObject row = Server.db.find(table, field, value);
		return row != null && u.get("userid").equals(row.get("userid")) ? row : null;
	}

	/** ulpostoken and apptoken: the app token of a known app name. */
	static void token(Req r) throws Exception {
		String token = Server.db.accessToken(r.p("appname"));
		if (token == null) {
			r.json(fail(40001, "未知的应用：" + r.p("appname")));
		} else {
			JsonObject data = new JsonObject();
			data.addProperty("access_token", token);
			r.json(ok("获取成功", data));
		}
	}
}
