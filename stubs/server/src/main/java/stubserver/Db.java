package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.FileReader;
import java.io.Reader;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

/**
 * The server's state, in memory. Seeded from data.json: every top-level array is a table of rows
 * (JSON objects), the other top-level values are settings. Tables that the seed lacks (logins, tokens,
 * ...) start empty when first used. Callers hold the Db's lock (the dispatcher takes it per request).
 */
final class Db {
	private static final SecureRandom random = new SecureRandom();
	private final JsonObject root;

	Db(String file) throws Exception {
		try (Reader in = new FileReader(file, StandardCharsets.UTF_8)) {
			root = JsonParser.parseReader(in).getAsJsonObject();
		}
	}

	String setting(String name) {
		return root.get(name).getAsString();
	}

	/** The rows of a table (a live list of the table's rows). */
	List<JsonObject> rows(String table) {
		if (!root.has(table)) {
			root.add(table, new JsonArray());
		}
		List<JsonObject> out = new ArrayList<>();
		for (JsonElement e : root.getAsJsonArray(table)) {
			out.add(e.getAsJsonObject());
		}
		return out;
	}

	/** The rows whose field equals value (compared as text). */
	List<JsonObject> where(String table, String field, Object value) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject row : rows(table)) {
			if (row.has(field) && !row.get(field).isJsonNull() && row.get(field).getAsString().equals(String.valueOf(value))) {
				out.add(row);
			}
		}
		return out;
	}

	/** The first row whose field equals value, or null. */
	JsonObject find(String table, String field, Object value) {
		List<JsonObject> found = where(table, field, value);
		return found.isEmpty() ? null : found.get(0);
	}

	void add(String table, JsonObject row) {
		rows(table);
		root.getAsJsonArray(table).add(row);
	}

	void remove(String table, JsonObject row) {
		rows(table);
		root.getAsJsonArray(table).remove(row);
	}

	/** The URL under which the image server hands out that picture name (see {@link Img}). */
	String img(String name) {
		return setting("images") + name;
	}

	static String now() {
		return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
	}

	static String token() {
		return String.format("%032x", new BigInteger(128, random));
	}

	static String md5(String text) throws Exception {
		byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
		return String.format("%032x", new BigInteger(1, d));
	}

	// --- users and their logins ---

	/** v1: a new login secret (openpass) for the user. */
	String loginV1(JsonObject user) {
		JsonObject row = new JsonObject();
		row.addProperty("openid", user.get("userid").getAsLong());
		row.addProperty("openpass", token());
		add("logins", row);
		return row.get("openpass").getAsString();
	}

	/** v1: the user of the request's openid/openpass, or null. */
	JsonObject userV1(Req r) {
		for (JsonObject row : where("logins", "openid", r.p("openid"))) {
			if (row.get("openpass").getAsString().equals(r.p("openpass"))) {
				return find("users", "userid", row.get("openid").getAsLong());
			}
		}
		return null;
	}

	/** v2: the app's access token (made once per app name), or null for an unknown app name. */
	String accessToken(String appname) {
		if (find("apps", "appname", appname) == null) {
			return null;
		}
		JsonObject row = find("apptokens", "appname", appname);
		if (row == null) {
			row = new JsonObject();
			row.addProperty("appname", appname);
			row.addProperty("access_token", token());
			add("apptokens", row);
		}
		return row.get("access_token").getAsString();
	}

	/** v2: whether the request carries a valid access_token. */
	boolean appV2(Req r) {
		return find("apptokens", "access_token", r.p("access_token")) != null;
	}

	/** v2: a new user_token for the user. */
	String loginV2(JsonObject user) {
		JsonObject row = new JsonObject();
		row.addProperty("user_token", token());
		row.addProperty("userid", user.get("userid").getAsLong());
		add("usertokens", row);
		return row.get("user_token").getAsString();
	}

	/** v2: the user of the request's user_token (with a valid access_token), or null. */
	JsonObject userV2(Req r) {
		JsonObject row = appV2(r) ? find("usertokens", "user_token", r.p("user_token")) : null;
		return row == null ? null : find("users", "userid", row.get("userid").getAsLong());
	}
}
