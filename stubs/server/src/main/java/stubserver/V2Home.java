package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * What MainActivity's four tabs ask when they open (v2): version, hot/event (with the event pages),
 * shop/shop_list, bankbin/bank_list, dict/city, user/login and user/index.
 */
final class V2Home {
	static void register() {
		Server.routes.put("/v2/version", V2Home::version);
		Server.routes.put("/v2/hot/event", V2Home::events);
		Server.routes.put("/event.html", V2Home::eventPage);
		Server.routes.put("/v2/shop/shop_list", V2Home::shops);
		Server.routes.put("/v2/bankbin/bank_list", V2Home::banks);
		Server.routes.put("/v2/dict/city", V2Home::cities);
		Server.routes.put("/v2/user/login", V2Home::login);
		Server.routes.put("/v2/user/index", V2Home::user);
	}

	/** The latest release of the platform (the last row of versions for appsys). */
	static void version(Req r) throws Exception {
		List<JsonObject> rows = Server.db.where("versions", "appsys", r.p("appsys"));
		if (rows.isEmpty()) {
			r.json(V2.fail(40004, "没有该平台的版本"));
			return;
		}
		JsonObject v = rows.get(rows.size() - 1);
		JsonObject data = new JsonObject();
		data.add("ver", v.get("ver"));
		data.add("downurl", v.get("downurl"));
		data.add("infor", v.get("infor"));
		r.json(V2.ok("获取成功", data));
	}

	/** The city's current events, newest first, at most pagesize. */
	static void events(Req r) throws Exception {
		if (!V2.app(r)) {
			return;
		}
		String now = Db.now();
		List<JsonObject> found = new ArrayList<>();
		for (JsonObject e : Server.db.where("events", "city", r.p("city"))) {
			if (current(e, now)) {
				found.add(e);
			}
		}
		found.sort(Comparator.comparing((JsonObject e) -> e.get("stime").getAsString()).reversed());
		JsonArray list = new JsonArray();
		for (JsonObject e : found.subList(0, Math.min(found.size(), (int) r.n("pagesize", 5)))) {
			JsonObject o = new JsonObject();
			for (String f : new String[] {"ename", "content", "stime", "etime"}) {
				o.add(f, e.get(f));
			}
			o.addProperty("pic", Server.db.img(e.get("pic").getAsString()));
			o.addProperty("web_url", Server.db.setting("pages") + "event.html?eid=" + e.get("eid").getAsString());
			list.add(o);
		}
		JsonObject data = new JsonObject();
		data.add("list", list);
		r.json(V2.ok("获取成功", data));
	}

	/** The web page of an event (its web_url). */
	static void eventPage(Req r) throws Exception {
		JsonObject e = Server.db.find("events", "eid", r.p("eid"));
		String html = e == null ? "<p>活动不存在</p>"
				: "<h3>" + e.get("ename").getAsString() + "</h3>" + e.get("content").getAsString();
		r.send("text/html; charset=utf-8", ("<html><body>" + html + "</body></html>").getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * Shops of the city (and province), within range km of lat/lng when given, having one of the pop_type
	 * offers, passing {@link V2Shop#matches} (clsid, keyword, shopid, bankid); orderby 1 nearest first, 2 and 3
	 * by {@link V2Shop#order}; paged; the page's offers of the kinds in more under data.more (with bankid: that
	 * bank's activities under data.more.bankacts).
	 */
	static void shops(Req r) throws Exception {
		if (!V2.app(r)) {
			return;
		}
		Db db = Server.db;
		boolean located = r.p("lat") != null && r.p("lng") != null;
		List<JsonObject> found = new ArrayList<>();
		for (JsonObject s : db.rows("shops")) {
			JsonObject offers = offers(s);
			boolean popular = r.list("pop_type").isEmpty();
			for (String kind : r.list("pop_type")) {
				popular |= offers.has(kind) && offers.getAsJsonArray(kind).size() > 0;
			}
			if (same(s, "city", r.p("city")) && same(s, "province", r.p("province")) && popular
					&& (!located || r.p("range") == null || km(r, s) <= Double.parseDouble(r.p("range")))
					&& V2Shop.matches(r, s, offers)) {
				found.add(s);
			}
		}
		if (located && r.n("orderby", 0) == 1) {
			found.sort(Comparator.comparingDouble(s -> km(r, s)));
		}
		V2Shop.order(r, found);
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject s : found) {
			JsonObject info = shopInfo(s, offers(s));
			info.addProperty("numrow", rows.size() + 1);
			rows.add(info);
		}
		JsonObject data = r.page(rows, 20);
		List<String> kinds = r.p("bankid") == null ? r.list("more") : List.of("bank");
		if (!kinds.isEmpty() && data.getAsJsonArray("list").size() > 0) {
			JsonObject more = new JsonObject();
			for (String kind : kinds) {
				JsonArray items = new JsonArray();
				for (JsonElement info : data.getAsJsonArray("list")) {
					JsonObject offers = offers(db.find("shops", "shopid", info.getAsJsonObject().get("shopid").getAsString()));
					for (JsonElement item : offers.has(kind) ? offers.getAsJsonArray(kind) : new JsonArray()) {
						if (!kind.equals("bank") || V2Shop.sameBank(r, item)) {
							items.add(item);
						}
					}
				}
				more.add(kind.equals("bank") ? "bankacts" : kind + "s", items);
			}
			data.add("more", more);
		}
		r.json(V2.ok("获取成功", data));
	}

	/** Whether the row's field is the wanted text (any, when none is wanted). */
	static boolean same(JsonObject row, String field, String wanted) {
		return wanted == null || wanted.equals(row.get(field).getAsString());
	}

	/** The distance of a shop from the request's lat/lng, in km. */
	static double km(Req r, JsonObject s) {
		double lat1 = Math.toRadians(Double.parseDouble(r.p("lat")));
		double lat2 = Math.toRadians(s.get("lat").getAsDouble());
		double dLat = lat2 - lat1;
		double dLng = Math.toRadians(s.get("lng").getAsDouble() - Double.parseDouble(r.p("lng")));
		double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLng / 2), 2);
		return 6371.0 * 2 * Math.asin(Math.sqrt(a));
	}

	static boolean current(JsonObject row, String now) {
		return row.get("stime").getAsString().compareTo(now) <= 0 && row.get("etime").getAsString().compareTo(now) >= 0;
	}

	static boolean has(JsonObject row, String field, JsonElement id) {
		return row.getAsJsonArray(field).contains(id);
	}

	/** The shop's current offers by kind (coupon, vipcard, tuangou, bank), each item as data.more gives it. */
	static JsonObject offers(JsonObject s) {
		Db db = Server.db;
		JsonElement id = s.get("shopid");
		String now = Db.now();
		JsonArray coupons = new JsonArray();
		for (JsonObject c : db.rows("coupons")) {
			if (has(c, "shopids", id) && c.get("state").getAsInt() == 1 && c.get("effect").getAsString().compareTo(now) <= 0
					&& c.get("expired").getAsString().compareTo(now) >= 0) {
				JsonObject o = new JsonObject();
				for (String f : new String[] {"couid", "couname", "discount", "coutype", "effect", "expired", "min_amount",
						"amount", "card_type", "cou_num", "down_num", "day_limit", "all_limit", "state", "transfer", "updatetime"}) {
					o.add(f, c.get(f));
				}
				o.add("shopid", id);
				o.addProperty("pic", db.img(c.get("pic").getAsString()));
				o.addProperty("branchs", join(c.getAsJsonArray("shopids")));
				coupons.add(o);
			}
		}
		JsonArray vipcards = new JsonArray();
		for (JsonObject v : db.rows("vipcards")) {
			if (has(v, "shopids", id) && v.get("state").getAsInt() == 2 && current(v, now)) {
				JsonObject o = new JsonObject();
				for (String f : new String[] {"svcid", "svclevel", "discount", "stime", "etime", "allnum", "usednum", "state",
						"updatetime"}) {
					o.add(f, v.get(f));
				}
				o.add("shopid", id);
				o.add("svcshopname", db.find("brands", "head_shopid", v.get("head_shopid").getAsString()).get("head_shopname"));
				o.addProperty("svclogo", db.img(v.get("svclogo").getAsString()));
				vipcards.add(o);
			}
		}
		JsonArray tuangous = new JsonArray();
		for (JsonObject d : db.where("deals", "shopid", id.getAsString())) {
			if (current(d, now)) {
				JsonObject o = new JsonObject();
				for (String f : new String[] {"tid", "shopid", "tname", "content", "sell_price", "market_price", "sales",
						"free_refund", "exp_refund", "reservation"}) {
					o.add(f, d.get(f));
				}
				o.addProperty("pic", db.img(d.get("pic").getAsString()));
				o.addProperty("intro_url", db.setting("pages") + "deal.html?part=intro&tid=" + d.get("tid").getAsString());
				o.addProperty("warm_url", db.setting("pages") + "deal.html?part=warm&tid=" + d.get("tid").getAsString());
				tuangous.add(o);
			}
		}
		JsonArray bankacts = new JsonArray();
		for (JsonObject b : db.rows("bankacts")) {
			if (has(b, "shopids", id) && current(b, now)) {
				JsonObject o = new JsonObject();
				for (String f : new String[] {"abn_name", "bankid", "discount", "stime", "etime"}) {
					o.add(f, b.get(f));
				}
				o.add("shopid", id);
				bankacts.add(o);
			}
		}
		JsonObject offers = new JsonObject();
		offers.add("coupon", coupons);
		offers.add("vipcard", vipcards);
		offers.add("tuangou", tuangous);
		offers.add("bank", bankacts);
		return offers;
	}

	static String join(JsonArray items) {
		List<String> out = new ArrayList<>();
		for (JsonElement e : items) {
			out.add(e.getAsString());
		}
		return String.join(",", out);
	}

	/** A list row of shop_list: the branch, its brand's logo and price, rating and offer counters. */
	static JsonObject shopInfo(JsonObject s, JsonObject offers) {
		Db db = Server.db;
		JsonObject brand = db.find("brands", "head_shopid", s.get("head_shopid").getAsString());
		JsonObject o = new JsonObject();
		for (String f : new String[] {"shopid", "head_shopid", "address", "tel", "area", "county", "city", "province", "lat",
				"lng", "bus", "fans"}) {
			o.add(f, s.get(f));
		}
		o.addProperty("shopname", s.get("shopname").getAsString() + "(" + s.get("bname").getAsString() + ")");
		o.add("hours", s.get("openhours"));
		V2Shop.classFields(o, brand);
		o.addProperty("logo", db.img(brand.get("logo").getAsString()));
		o.addProperty("logo2", db.img(brand.get("logo2").getAsString()));
		o.add("avg", brand.get("avg"));
		List<JsonObject> comments = db.where("comments", "shopid", s.get("shopid").getAsString());
		double points = 0;
		int rated = 0;
		for (JsonObject c : comments) {
			if (c.has("point1")) {
				points += c.get("point1").getAsDouble();
				rated++;
			}
		}
		o.addProperty("impression_point", rated == 0 ? "0" : String.format("%.1f", points / rated));
		o.addProperty("comment_num", comments.size());
		o.addProperty("point_num", comments.size());
		o.addProperty("coupon_num", offers.getAsJsonArray("coupon").size());
		o.addProperty("vipcard_num", offers.getAsJsonArray("vipcard").size());
		o.addProperty("tuangou_num", offers.getAsJsonArray("tuangou").size());
		List<String> banks = new ArrayList<>();
		for (JsonElement b : offers.getAsJsonArray("bank")) {
			String name = db.find("banks", "bankid", b.getAsJsonObject().get("bankid").getAsString()).get("bankname").getAsString();
			if (!banks.contains(name)) {
				banks.add(name);
			}
		}
		o.addProperty("tag_bank", banks.isEmpty() ? "0" : String.join(",", banks));
		o.addProperty("recommend", 0);
		return o;
	}

	/** Banks with current activities at shops of the city (and province), with the number of those activities. */
	static void banks(Req r) throws Exception {
		if (!V2.app(r)) {
			return;
		}
		Db db = Server.db;
		JsonArray data = new JsonArray();
		for (JsonObject bank : db.rows("banks")) {
			int acts = 0;
			for (JsonObject b : db.where("bankacts", "bankid", bank.get("bankid").getAsString())) {
				boolean here = false;
				for (JsonElement id : b.getAsJsonArray("shopids")) {
					JsonObject s = db.find("shops", "shopid", id.getAsString());
					here |= same(s, "city", r.p("city")) && same(s, "province", r.p("province"));
				}
				if (here && current(b, Db.now())) {
					acts++;
				}
			}
			if (acts > 0) {
				JsonObject o = new JsonObject();
				o.add("bankid", bank.get("bankid"));
				o.add("bankname", bank.get("bankname"));
				o.addProperty("banklogo", db.img(bank.get("logo").getAsString()));
				o.addProperty("actnums", acts);
				data.add(o);
			}
		}
		r.json(V2.ok("获取成功", data));
	}

	/**
	 * Provinces and their cities (open=1: open cities only; city: that city only), as deep as zoom: 2 gives
	 * {province:[city]}, 3 {province:{city:[district]}}, 4 {province:{city:{district:[business area]}}}.
	 */
	static void cities(Req r) throws Exception {
		if (!V2.app(r)) {
			return;
		}
		Db db = Server.db;
		long zoom = r.n("zoom", 2);
		JsonObject data = new JsonObject();
		for (JsonObject p : db.rows("provinces")) {
			JsonArray names = new JsonArray();
			JsonObject cities = new JsonObject();
			for (JsonObject c : db.where("cities", "provinceid", p.get("id").getAsString())) {
				if ((r.n("open", 0) == 1 && c.get("open").getAsInt() != 1) || !same(c, "name", r.p("city"))) {
					continue;
				}
				JsonArray districts = new JsonArray();
				JsonObject areas = new JsonObject();
				List<JsonObject> counties = new ArrayList<>();
				for (JsonObject k : db.where("counties", "provinceid", p.get("id").getAsString())) {
					if (k.get("cityid").equals(c.get("id"))) {
						counties.add(k);
					}
				}
				counties.sort(Comparator.comparingInt(k -> k.get("order").getAsInt()));
				for (JsonObject k : counties) {
					districts.add(k.get("name"));
					areas.add(k.get("name").getAsString(), k.get("areas"));
				}
				names.add(c.get("name"));
				cities.add(c.get("name").getAsString(), zoom >= 4 ? areas : districts);
			}
			if (names.size() > 0) {
				data.add(p.get("name").getAsString(), zoom >= 3 ? cities : names);
			}
		}
		r.json(V2.ok("获取成功", data));
	}

	/** username is the mobile, password its MD5: a new user_token and the number of bound cards. */
	static void login(Req r) throws Exception {
		if (!V2.app(r)) {
			return;
		}
		JsonObject u = Server.db.find("users", "mobile", r.p("username"));
		if (u == null) {
			r.json(V2.fail(1, "该手机号尚未注册"));
		} else if (!u.get("passhash").getAsString().equalsIgnoreCase(String.valueOf(r.p("password")))) {
			r.json(V2.fail(2, "手机号或密码错误"));
		} else {
			JsonObject data = new JsonObject();
			data.addProperty("user_token", Server.db.loginV2(u));
			data.addProperty("bdcard", Server.db.where("cards", "userid", u.get("userid").getAsString()).size());
			r.json(V2.ok("登录成功", data));
		}
	}

	/** The user's profile and live counters. */
	static void user(Req r) throws Exception {
		JsonObject u = Server.db.userV2(r);
		if (u == null) {
			r.json(V2.fail(3, "登录已失效，请重新登录"));
			return;
		}
		Db db = Server.db;
		String id = u.get("userid").getAsString();
		JsonObject o = new JsonObject();
		for (String f : new String[] {"userid", "mobile", "sex", "city", "regtime"}) {
			o.add(f, u.get(f));
		}
		o.add("nickname", u.get("username"));
		String head = db.img(u.get("head").getAsString());
		o.addProperty("headbig", head);
		o.addProperty("headmid", head);
		o.addProperty("headsml", head);
		o.addProperty("bankcards", db.where("cards", "userid", id).size());
		o.addProperty("coupon_num", db.where("usercoupons", "userid", id).size());
		o.addProperty("follow_num", db.where("follows", "userid", id).size());
		long points = 0;
		for (JsonObject p : db.where("points", "userid", id)) {
			points += p.get("abamount").getAsLong();
		}
		o.addProperty("point_num", points);
		o.addProperty("tuangou_num", db.where("usertuangous", "userid", id).size());
		o.addProperty("vip_card_num", db.where("uservipcards", "userid", id).size());
		r.json(V2.ok("获取成功", o));
	}
}
