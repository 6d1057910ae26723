package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * The v1 catalogue that the home screens read: the editorial slots (coupon/apphotpic), the version
 * document (R.string.versionupdate), the coupon list with all its filters (coupon/coupon) and a coupon
 * with its shop (shop/shop).
 */
final class V1Home {
	static void register() {
		V1.route("coupon/apphotpic", V1Home::hotpics);
		V1.route("coupon/coupon", V1Home::coupons);
		V1.route("shop/shop", V1Home::shop);
		V1.route("version", V1Home::version);
	}

	/** The slots of one group (size: 5 activities, 6 home ads, 7 brand street) for the city, in their order. */
	static void hotpics(Req r) throws Exception {
		JsonArray data = new JsonArray();
		for (JsonObject h : Server.db.where("hotpics", "size", r.n("size", 0))) {
			if (h.get("province").getAsString().equals(r.p("province")) && h.get("city").getAsString().equals(r.p("city"))) {
				JsonObject o = slot(h);
				JsonArray list = new JsonArray();
				for (JsonElement e : h.getAsJsonArray("list")) {
					list.add(slot(e.getAsJsonObject()));
				}
				o.add("list", list);
				data.add(o);
			}
		}
		r.json(V1.ok("获取成功", data));
	}

	private static JsonObject slot(JsonObject h) {
		JsonObject o = new JsonObject();
		o.add("title", h.get("title"));
		o.add("content", h.get("content"));
		o.addProperty("pic", Server.db.img(h.get("pic").getAsString()));
		o.add("link", h.get("link"));
		return o;
	}

	/** The newest published build, as a bare VersionModel (no envelope). */
	static void version(Req r) throws Exception {
		JsonObject latest = null;
		for (JsonObject v : Server.db.rows("v1versions")) {
			if (latest == null || v.get("inversion").getAsInt() > latest.get("inversion").getAsInt()) {
				latest = v;
			}
		}
		r.json(latest);
	}

	/**
	 * The coupons (with state=1 only the online ones: state 1, not expired, stock left) that pass every
	 * filter given: shopid, province, city, county, clsid (with its sub-classes; 0 = all), bankid (0 = all;
	 * coupons for any card count), coutype list, keyword (coupon name or discount, shop name, address or
	 * area) and range km from lat/lng. Each row carries the shop that matches, the nearest when lat/lng
	 * are given; rows are nearest first then, else newest first; paged.
	 */
	static void coupons(Req r) throws Exception {
		Db db = Server.db;
		double[] here = r.p("lat") == null || r.p("lng") == null ? null
				: new double[] {Double.parseDouble(r.p("lat")), Double.parseDouble(r.p("lng"))};
		double range = r.p("range") == null ? 0 : Double.parseDouble(r.p("range"));
		long clsid = r.n("clsid", 0);
		List<String> classes = new ArrayList<>();
		classes.add(String.valueOf(clsid));
		for (JsonObject c : db.where("classes", "pid", clsid)) {
			classes.add(c.get("clsid").getAsString());
		}
		long bankid = r.n("bankid", 0);
		List<String> types = r.list("coutype");
		String keyword = r.p("keyword");
		List<JsonObject[]> found = new ArrayList<>();
		for (JsonObject c : db.rows("coupons")) {
			JsonArray banks = c.getAsJsonArray("bankids");
			if ((r.p("state") != null && !online(c)) || (clsid != 0 && !classes.contains(c.get("clsid").getAsString()))
					|| (bankid != 0 && banks.size() > 0 && !banks.contains(new JsonPrimitive(bankid)))
					|| (!types.isEmpty() && !types.contains(c.get("coutype").getAsString()))) {
				continue;
			}
			boolean couponText = keyword != null && (has(c, "couname", keyword) || has(c, "discount", keyword));
			JsonObject best = null;
			for (JsonElement id : c.getAsJsonArray("shopids")) {
				JsonObject s = db.find("shops", "shopid", id.getAsLong());
				if ((r.p("shopid") != null && !s.get("shopid").getAsString().equals(r.p("shopid")))
						|| !same(s, "province", r.p("province")) || !same(s, "city", r.p("city")) || !same(s, "county", r.p("county"))
						|| (keyword != null && !couponText && !has(s, "shopname", keyword) && !has(s, "address", keyword) && !has(s, "area", keyword))
						|| (here != null && range > 0 && km(here, s) > range)) {
					continue;
				}
				if (best == null || (here != null && km(here, s) < km(here, best))) {
					best = s;
				}
			}
			if (best != null) {
				found.add(new JsonObject[] {c, best});
			}
		}
		if (here != null) {
			found.sort(Comparator.comparingDouble(f -> km(here, f[1])));
		} else {
			found.sort(Comparator.comparing((JsonObject[] f) -> f[0].get("updatetime").getAsString()).reversed());
		}
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject[] f : found) {
			rows.add(row(f[0], f[1]));
		}
		r.json(V1.ok("获取成功", r.page(rows, 15)));
	}

	/** shop/shop: the coupon (couid) with the shop (shopid, else the coupon's first shop), its coupons (this one first), latest comments and branches. */
	static void shop(Req r) throws Exception {
		Db db = Server.db;
		JsonObject c = db.find("coupons", "couid", r.p("couid"));
		if (c == null) {
			r.json(V1.fail(1, "该优惠券不存在"));
			return;
		}
		JsonObject s = db.find("shops", "shopid", r.p("shopid") != null ? r.p("shopid") : c.getAsJsonArray("shopids").get(0).getAsString());
		if (s == null) {
			r.json(V1.fail(2, "该商户不存在"));
			return;
		}
		JsonObject data = new JsonObject();
		JsonArray shop = new JsonArray();
		shop.add(V1Detail.branchStore(s, c));
		data.add("shop", shop);
		JsonArray coupons = new JsonArray();
		coupons.add(row(c, s));
		for (JsonObject other : db.rows("coupons")) {
			if (other != c && online(other) && other.getAsJsonArray("shopids").contains(s.get("shopid"))) {
				coupons.add(row(other, s));
			}
		}
		data.add("coupons", coupons);
		List<JsonObject> said = db.where("comments", "shopid", s.get("shopid").getAsLong());
		said.sort(Comparator.comparing((JsonObject o) -> o.get("comtime").getAsString()).reversed());
		JsonArray comments = new JsonArray();
		for (JsonObject o : said.subList(0, Math.min(3, said.size()))) {
			comments.add(V1Detail.comment(o));
		}
		data.add("comments", comments);
		data.add("branchstore", V1Detail.branches(c));
		JsonObject impression = new JsonObject();
		impression.add("count", new JsonArray());
		impression.add("list", new JsonArray());
		data.add("impression", impression);
		r.json(V1.ok("获取成功", data));
	}

	/** A coupon list row (CouContentModel) of the coupon at the shop. */
	static JsonObject row(JsonObject c, JsonObject s) {
		Db db = Server.db;
		JsonObject o = new JsonObject();
		o.add("couid", c.get("couid"));
		o.add("couname", c.get("couname"));
		o.add("shopid", s.get("shopid"));
		o.add("shopname", s.get("shopname"));
		o.add("clsname", db.find("classes", "clsid", c.get("clsid").getAsLong()).get("clsname"));
		o.add("discount", c.get("discount"));
		o.add("coutype", c.get("coutype"));
		o.add("effect", c.get("effect"));
		o.add("expired", c.get("expired"));
		o.addProperty("pic", db.img(c.get("pic").getAsString()));
		o.addProperty("logo2", db.img(db.find("brands", "head_shopid", c.get("head_shopid").getAsLong()).get("logo2").getAsString()));
		o.add("lat", s.get("lat"));
		o.add("lng", s.get("lng"));
		o.addProperty("branchs", c.getAsJsonArray("shopids").size());
		int count = 0;
		for (JsonObject other : db.rows("coupons")) {
			if (online(other) && other.getAsJsonArray("shopids").contains(s.get("shopid"))) {
				count++;
			}
		}
		o.addProperty("coupons", count);
		return o;
	}

	/** Online: state 1, not expired, stock left. */
	static boolean online(JsonObject c) {
		return c.get("state").getAsInt() == 1 && c.get("expired").getAsString().compareTo(Db.now()) > 0
				&& c.get("down_num").getAsInt() < c.get("cou_num").getAsInt();
	}

	private static boolean same(JsonObject row, String field, String value) {
		return value == null || row.get(field).getAsString().equals(value);
	}

	private static boolean has(JsonObject row, String field, String text) {
		return row.get(field).getAsString().contains(text);
	}

	/** Kilometres from here (lat, lng) to the shop. */
	static double km(double[] here, JsonObject s) {
		double lat1 = Math.toRadians(here[0]);
		double lat2 = Math.toRadians(s.get("lat").getAsDouble());
		double dlat = lat2 - lat1;
		double dlng = Math.toRadians(s.get("lng").getAsDouble() - here[1]);
		double a = Math.sin(dlat / 2) * Math.sin(dlat / 2) + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dlng / 2) * Math.sin(dlng / 2);
		return 2 * 6378.137 * Math.asin(Math.min(1, Math.sqrt(a)));
	}
}
