package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * One request: its path and query parameters, and the ways to answer it (always HTTP 200).
 * The query is decoded as UTF-8; the last occurrence of a name wins; "" and "null" count as absent.
 */
final class Req {
	static final Gson gson = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();
	final HttpExchange ex;
	/** The path, its repeated slashes collapsed by the {@link Gate}. */
	final String path;
	private final Map<String, String> params = new HashMap<>();
	private byte[] body;

	Req(HttpExchange ex) {
		this.ex = ex;
		this.path = ex.getRequestURI().getRawPath();
		String query = ex.getRequestURI().getRawQuery();
		if (query != null) {
			for (String pair : query.split("&")) {
				int eq = pair.indexOf('=');
				String name = decode(eq < 0 ? pair : pair.substring(0, eq));
				String value = eq < 0 ? "" : decode(pair.substring(eq + 1));
				if (value.isEmpty() || value.equals("null")) {
					params.remove(name);
				} else {
					params.put(name, value);
				}
			}
		}
	}

	private static String decode(String s) {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '%' && i + 2 < s.length()) {
				b.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
				i += 2;
			} else {
				b.write(c == '+' ? ' ' : c);
			}
		}
		return b.toString(StandardCharsets.UTF_8);
	}

	/** The parameter, or null when absent. */
	String p(String name) {
		return params.get(name);
	}

	/** The parameter as a number, or def when absent. */
	long n(String name, long def) {
		String v = p(name);
		return v == null ? def : Long.parseLong(v.trim());
	}

	/** A comma list parameter without its empty items; empty when absent. */
	List<String> list(String name) {
		List<String> out = new ArrayList<>();
		if (p(name) != null) {
			for (String item : p(name).split(",")) {
				if (!item.trim().isEmpty()) {
					out.add(item.trim());
				}
			}
		}
		return out;
	}

	/** {pages:{page,totalpage,totalnum}, list} for the request's page (1-based) and pagesize (both families). */
	JsonObject page(List<? extends JsonElement> rows, int pagesize) {
		int size = (int) n("pagesize", pagesize);
		int page = (int) n("page", 1);
		JsonObject pages = new JsonObject();
		pages.addProperty("page", page);
		pages.addProperty("totalpage", (rows.size() + size - 1) / size);
		pages.addProperty("totalnum", rows.size());
		JsonArray list = new JsonArray();
		for (int i = (page - 1) * size; i >= 0 && i < rows.size() && i < page * size; i++) {
			list.add(rows.get(i));
		}
		JsonObject o = new JsonObject();
		o.add("pages", pages);
		o.add("list", list);
		return o;
	}

	/** The bytes of the multipart/form-data body's part of that name, or null when it has none (the body is read once). */
	byte[] part(String name) throws Exception {
		String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
		if (!type.contains("boundary=")) {
			return null;
		}
		if (body == null) {
			body = ex.getRequestBody().readAllBytes();
		}
		String boundary = type.substring(type.indexOf("boundary=") + 9).split(";")[0].replace("\"", "").trim();
		for (String part : new String(body, StandardCharsets.ISO_8859_1).split("--" + Pattern.quote(boundary))) {
			int head = part.indexOf("\r\n\r\n");
			if (head >= 0 && part.substring(0, head).contains("name=\"" + name + "\"")) {
				return part.substring(head + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
			}
		}
		return null;
	}

	void json(JsonElement json) throws Exception {
		send("application/json; charset=utf-8", gson.toJson(json).getBytes(StandardCharsets.UTF_8));
	}

	void send(String type, byte[] body) throws Exception {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(200, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}
}
