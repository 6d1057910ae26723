package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * MainActivity's merchant screens (v2): dict/shop_class, coupon, vipcard, shop (a brand with its bank
 * activities), shop/comment and the pages of a group-buy deal; and the filters and orders of
 * shop/shop_list that {@link V2Home#shops} takes from here (clsid, keyword, shopid, bankid, orderby 2, 3).
 * The v2 class tree is the table shopclasses (top classes with their children); a brand's class is its
 * v2clsid, a child class.
 */
final class V2Shop {
	static void register() {
		Server.routes.put("/v2/dict/shop_class", V2Shop::classes);
		Server.routes.put("/v2/coupon", V2Shop::coupons);
		Server.routes.put("/v2/vipcard", V2Shop::vipcards);
		Server.routes.put("/v2/shop", V2Shop::brand);
		Server.routes.put("/v2/shop/comment", V2Shop::comments);
		Server.routes.put("/deal.html", V2Shop::dealPage);
	}

	/** The class tree in its order: [{"child":{id:name,...}, id:name}, ...] (child first, the class last). */
	static void classes(Req r) throws Exception {
		if (!V2.app(r)) {
			return;
		}
		JsonArray data = new JsonArray();
		for (JsonObject c : Server.db.rows("shopclasses")) {
			JsonObject o = new JsonObject();
			o.add("child", c.get("child"));
			o.add(c.get("clsid").getAsString(), c.get("clsname"));
			data.add(o);
		}
		r.json(V2.ok("获取成功", data));
	}

	/** The top class that is the class id or holds it as a child, or null. */
	static JsonObject top(String clsid) {
		for (JsonObject c : Server.db.rows("shopclasses")) {
			if (c.get("clsid").getAsString().equals(clsid) || c.getAsJsonObject("child").has(clsid)) {
				return c;
			}
		}
		return null;
	}

	/** Whether the brand is of the class clsid (0: any; a top class: any of its children). */
	static boolean inClass(JsonObject brand, long clsid) {
		String own = brand.get("v2clsid").getAsString();
		return clsid == 0 || own.equals(String.valueOf(clsid)) || top(own).get("clsid").getAsLong() == clsid;
	}

	/** A list row's clsid, clsname and clsid_all ("top,child") from the brand's class. */
	static void classFields(JsonObject o, JsonObject brand) {
		String own = brand.get("v2clsid").getAsString();
		JsonObject top = top(own);
		o.addProperty("clsid", own);
		o.add("clsname", top.getAsJsonObject("child").get(own));
		o.addProperty("clsid_all", top.get("clsid").getAsString() + "," + own);
	}

	static boolean has(JsonObject row, String field, String text) {
		return row.has(field) && row.get(field).getAsString().contains(text);
	}

	/** Whether the shop's name, brand, address, district or business area holds the text. */
	static boolean named(JsonObject s, JsonObject brand, String keyword) {
		return keyword == null || has(s, "shopname", keyword) || has(s, "bname", keyword) || has(s, "address", keyword)
				|| has(s, "county", keyword) || has(s, "area", keyword) || has(brand, "head_shopname", keyword);
	}

	/** shop_list's filters beyond city, range and pop_type: clsid, keyword, shopid and bankid (a current activity of that bank). */
	static boolean matches(Req r, JsonObject s, JsonObject offers) {
		JsonObject brand = Server.db.find("brands", "head_shopid", s.get("head_shopid").getAsString());
		boolean bank = r.p("bankid") == null;
		for (JsonElement b : offers.getAsJsonArray("bank")) {
			bank |= sameBank(r, b);
		}
		return inClass(brand, r.n("clsid", 0)) && named(s, brand, r.p("keyword")) && bank
				&& V2Home.same(s, "shopid", r.p("shopid"));
	}

	/** Whether a bank activity item is of the request's bankid (any, when none is asked). */
	static boolean sameBank(Req r, JsonElement act) {
		return V2Home.same(act.getAsJsonObject(), "bankid", r.p("bankid"));
	}

	/** shop_list's orderby 2 (best rated first) and 3 (newest first: the highest shopid); the others leave the order. */
	static void order(Req r, List<JsonObject> shops) {
		if (r.n("orderby", 0) == 2) {
			shops.sort(Comparator.comparingDouble((JsonObject s) -> rating("point1", comments(s))).reversed());
		} else if (r.n("orderby", 0) == 3) {
			shops.sort(Comparator.comparingLong((JsonObject s) -> s.get("shopid").getAsLong()).reversed());
		}
	}

	static List<JsonObject> comments(JsonObject s) {
		return Server.db.where("comments", "shopid", s.get("shopid").getAsString());
	}

	/** The brand's comments (all its shops). */
	static List<JsonObject> brandComments(String headShopid) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject s : Server.db.where("shops", "head_shopid", headShopid)) {
			out.addAll(comments(s));
		}
		return out;
	}

	/** The mean of a score over the comments that give scores; 0 when none does. */
	static double rating(String field, List<JsonObject> comments) {
		double sum = 0;
		int n = 0;
		for (JsonObject c : comments) {
			if (c.has(field)) {
				sum += c.get(field).getAsDouble();
				n++;
			}
		}
		return n == 0 ? 0 : sum / n;
	}

	static String score(double d) {
		return String.format("%.1f", d);
	}

	/** Of the shops shopids, those in the request's city and province (byKeyword: and having the keyword, if any). */
	static List<JsonObject> branches(Req r, JsonArray shopids, JsonObject brand, boolean byKeyword) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonElement id : shopids) {
			JsonObject s = Server.db.find("shops", "shopid", id.getAsString());
			if (V2Home.same(s, "city", r.p("city")) && V2Home.same(s, "province", r.p("province"))
					&& (!byKeyword || named(s, brand, r.p("keyword")))) {
				out.add(s);
			}
		}
		return out;
	}

	static List<String> ids(List<JsonObject> shops) {
		List<String> out = new ArrayList<>();
		for (JsonObject s : shops) {
			out.add(s.get("shopid").getAsString());
		}
		return out;
	}

	static String shopName(JsonObject s) {
		return s.get("shopname").getAsString() + "(" + s.get("bname").getAsString() + ")";
	}

	/** A coupon or VIP card programme found, with its brand and its shops that the request asks for. */
	record Found(JsonObject row, JsonObject brand, List<JsonObject> shops) {
	}

	/** The rows' order by orderby: 1 most taken (the field hot), 2 best rated brand, 3 newest (updatetime); 0 as stored. */
	static void order(Req r, List<Found> found, String hot) {
		long orderby = r.n("orderby", 0);
		if (orderby == 1) {
			found.sort(Comparator.comparingLong((Found f) -> f.row().get(hot).getAsLong()).reversed());
		} else if (orderby == 2) {
			found.sort(Comparator.comparingDouble((Found f) -> rating("point1",
					brandComments(f.brand().get("head_shopid").getAsString()))).reversed());
		} else if (orderby == 3) {
			found.sort(Comparator.comparing((Found f) -> f.row().get("updatetime").getAsString()).reversed());
		}
	}

	/**
	 * Online coupons (state=1) of shops in the city, of the class clsid and the coutype list, whose text or
	 * one of whose shops has the keyword; ordered by orderby; paged; data.more.shops: one shop of each.
	 */
	static void coupons(Req r) throws Exception {
		if (!V2.app(r)) {
			return;
		}
		Db db = Server.db;
		List<String> types = r.list("coutype");
		List<Found> found = new ArrayList<>();
		for (JsonObject c : db.rows("coupons")) {
			JsonObject brand = db.find("brands", "head_shopid", c.get("head_shopid").getAsString());
			boolean text = r.p("keyword") == null || has(c, "couname", r.p("keyword")) || has(c, "discount", r.p("keyword"));
			List<JsonObject> shops = branches(r, c.getAsJsonArray("shopids"), brand, !text);
			if ((r.p("state") == null || (V1Home.online(c) && c.get("effect").getAsString().compareTo(Db.now()) <= 0))
					&& inClass(brand, r.n("clsid", 0)) && (types.isEmpty() || types.contains(c.get("coutype").getAsString()))
					&& !shops.isEmpty()) {
				found.add(new Found(c, brand, shops));
			}
		}
		order(r, found, "down_num");
		List<JsonObject> rows = new ArrayList<>();
		for (Found f : found) {
			JsonObject o = new JsonObject();
			for (String field : new String[] {"couid", "discount", "effect", "expired", "head_shopid"}) {
				o.add(field, f.row().get(field));
			}
			o.addProperty("pic", db.img(f.row().get("pic").getAsString()));
			o.add("head_shopname", f.brand().get("head_shopname"));
			o.addProperty("logo", db.img(f.brand().get("logo").getAsString()));
			o.addProperty("logo2", db.img(f.brand().get("logo2").getAsString()));
			o.add("avg", f.brand().get("avg"));
			o.addProperty("impression_point", score(rating("point1", brandComments(f.brand().get("head_shopid").getAsString()))));
			o.addProperty("branchs", String.join(",", ids(f.shops())));
			o.addProperty("branch_num", f.shops().size());
			o.addProperty("numrow", rows.size() + 1);
			rows.add(o);
		}
		JsonObject data = r.page(rows, 20);
		JsonArray shops = new JsonArray();
		for (JsonElement row : data.getAsJsonArray("list")) {
			String couid = row.getAsJsonObject().get("couid").getAsString();
			JsonObject s = db.find("shops", "shopid", row.getAsJsonObject().get("branchs").getAsString().split(",")[0]);
			JsonObject o = new JsonObject();
			o.addProperty("couid", couid);
			o.addProperty("shopname", shopName(s));
			for (String field : new String[] {"address", "tel", "lat", "lng"}) {
				o.add(field, s.get(field));
			}
			shops.add(o);
		}
		JsonObject more = new JsonObject();
		more.add("shops", shops);
		data.add("more", more);
		r.json(V2.ok("获取成功", data));
	}

	/** Current VIP card programmes of the state asked, at shops in the city, of the class and keyword; ordered; paged. */
	static void vipcards(Req r) throws Exception {
		if (!V2.app(r)) {
			return;
		}
		Db db = Server.db;
		List<Found> found = new ArrayList<>();
		for (JsonObject v : db.rows("vipcards")) {
			JsonObject brand = db.find("brands", "head_shopid", v.get("head_shopid").getAsString());
			List<JsonObject> shops = branches(r, v.getAsJsonArray("shopids"), brand, true);
			if (V2Home.same(v, "state", r.p("state")) && V2Home.current(v, Db.now()) && inClass(brand, r.n("clsid", 0))
					&& !shops.isEmpty()) {
				found.add(new Found(v, brand, shops));
			}
		}
		order(r, found, "usednum");
		List<JsonObject> rows = new ArrayList<>();
		for (Found f : found) {
			JsonObject o = new JsonObject();
			for (String field : new String[] {"svcid", "head_shopid", "svclevel", "discount", "stime", "etime", "allnum",
					"usednum", "state", "recommend", "updatetime"}) {
				o.add(field, f.row().get(field));
			}
			o.add("svcshopname", f.brand().get("head_shopname"));
			o.addProperty("svclogo", db.img(f.row().get("svclogo").getAsString()));
			o.addProperty("blance", f.row().get("allnum").getAsLong() - f.row().get("usednum").getAsLong());
			o.addProperty("numrow", rows.size() + 1);
			rows.add(o);
		}
		r.json(V2.ok("获取成功", r.page(rows, 20)));
	}

	/**
	 * A brand (head_shopid) in the city: data.headshop, and by more: its current bank activities with the
	 * card BINs they take (bank), its shops in the city (shop). With bank asked and no current activity: an error.
	 */
	static void brand(Req r) throws Exception {
		if (!V2.app(r)) {
			return;
		}
		Db db = Server.db;
		JsonObject brand = db.find("brands", "head_shopid", r.p("head_shopid"));
		if (brand == null) {
			r.json(V2.fail(40010, "商户不存在"));
			return;
		}
		List<JsonObject> shops = new ArrayList<>();
		for (JsonObject s : db.where("shops", "head_shopid", r.p("head_shopid"))) {
			if (V2Home.same(s, "city", r.p("city"))) {
				shops.add(s);
			}
		}
		JsonObject head = new JsonObject();
		for (String field : new String[] {"head_shopid", "head_shopname", "avg"}) {
			head.add(field, brand.get(field));
		}
		head.addProperty("logo", db.img(brand.get("logo").getAsString()));
		head.addProperty("logo2", db.img(brand.get("logo2").getAsString()));
		classFields(head, brand);
		head.addProperty("branch_num", shops.size());
		head.addProperty("comment_num", brandComments(r.p("head_shopid")).size());
		head.addProperty("impression_point", score(rating("point1", brandComments(r.p("head_shopid")))));
		JsonObject more = new JsonObject();
		if (r.list("more").contains("bank")) {
			JsonArray acts = new JsonArray();
			JsonArray bins = new JsonArray();
			for (JsonObject b : db.where("bankacts", "head_shopid", r.p("head_shopid"))) {
				boolean here = false;
				for (JsonObject s : shops) {
					here |= b.getAsJsonArray("shopids").contains(s.get("shopid"));
				}
				if (!here || !V2Home.current(b, Db.now())) {
					continue;
				}
				JsonObject act = new JsonObject();
				for (String field : new String[] {"abn_id", "abn_name", "bankid", "stime", "etime", "discount"}) {
					act.add(field, b.get(field));
				}
				acts.add(act);
				JsonObject bank = db.find("banks", "bankid", b.get("bankid").getAsString());
				for (JsonObject bin : db.where("bins", "bankid", b.get("bankid").getAsString())) {
					if (b.get("card_type").getAsString().isEmpty() || V2Home.same(bin, "card_type", b.get("card_type").getAsString())) {
						JsonObject o = new JsonObject();
						o.add("abn_id", b.get("abn_id"));
						o.add("bank_name", bank.get("bankname"));
						for (String field : new String[] {"card_bin", "card_length", "card_type"}) {
							o.add(field, bin.get(field));
						}
						bins.add(o);
					}
				}
			}
			if (acts.size() == 0) {
				r.json(V2.fail(40011, "该商户暂无银行优惠活动"));
				return;
			}
			more.add("bankacts", acts);
			more.add("bankacts_cardbin", bins);
		}
		if (r.list("more").contains("shop")) {
			JsonArray list = new JsonArray();
			for (JsonObject s : shops) {
				JsonObject o = new JsonObject();
				o.add("shopid", s.get("shopid"));
				o.addProperty("shopname", shopName(s));
				for (String field : new String[] {"address", "tel", "lat", "lng"}) {
					o.add(field, s.get(field));
				}
				list.add(o);
			}
			more.add("shops", list);
		}
		JsonObject data = new JsonObject();
		data.add("headshop", head);
		data.add("more", more);
		r.json(V2.ok("获取成功", data));
	}

	/** The comments of all the brand's shops, newest first, paged; data.point: the mean scores of those that give scores. */
	static void comments(Req r) throws Exception {
		if (!V2.app(r)) {
			return;
		}
		Db db = Server.db;
		List<JsonObject> all = brandComments(r.p("head_shopid"));
		all.sort(Comparator.comparing((JsonObject c) -> c.get("comtime").getAsString()).reversed());
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject c : all) {
			JsonObject u = db.find("users", "userid", c.get("userid").getAsString());
			JsonObject o = new JsonObject();
			o.add("comid", c.get("comid"));
			o.add("userid", c.get("userid"));
			o.add("nickname", u.get("username"));
			o.addProperty("headsml", db.img(u.get("head").getAsString()));
			o.add("content", c.get("comcontent"));
			for (String field : new String[] {"point1", "point2", "point3", "point4"}) {
				if (c.has(field)) {
					o.add(field, c.get(field));
				}
			}
			o.add("addtime", c.get("comtime"));
			rows.add(o);
		}
		JsonObject data = r.page(rows, 5);
		JsonArray pics = new JsonArray();
		for (JsonElement row : data.getAsJsonArray("list")) {
			for (JsonObject p : db.where("commentpics", "comid", row.getAsJsonObject().get("comid").getAsString())) {
				JsonObject o = V1.pick(p, "uptid", "comid");
				o.addProperty("bigpic", db.img(p.get("pic").getAsString()));
				o.addProperty("smlpic", db.img(p.get("pic").getAsString()));
				pics.add(o);
			}
		}
		data.add("pics", pics);
		JsonObject point = new JsonObject();
		String[] names = {"总体", "服务", "人气", "价格"};
		for (int i = 1; i <= 4; i++) {
			point.addProperty("point" + i, score(rating("point" + i, all)));
			point.addProperty("point" + i + "_name", names[i - 1]);
		}
		point.addProperty("shop_impression_point", score(rating("point1", all)));
		data.add("point", point);
		r.json(V2.ok("获取成功", data));
	}

	/** A deal's web pages (its intro_url and warm_url): part=intro the offer, part=warm the terms. */
	static void dealPage(Req r) throws Exception {
		JsonObject d = Server.db.find("deals", "tid", r.p("tid"));
		String html;
		if (d == null) {
			html = "<p>团购不存在</p>";
		} else if ("warm".equals(r.p("part"))) {
			html = "<h3>购买须知</h3><p>有效期：" + d.get("stime").getAsString().split(" ")[0] + "至"
					+ d.get("etime").getAsString().split(" ")[0] + "</p><p>"
					+ (d.get("free_refund").getAsInt() == 1 ? "支持随时退" : "不支持随时退") + "，"
					+ (d.get("exp_refund").getAsInt() == 1 ? "支持过期退" : "不支持过期退") + "，"
					+ (d.get("reservation").getAsInt() == 1 ? "免预约" : "需提前预约") + "</p>";
		} else {
			html = "<h3>" + d.get("tname").getAsString() + "</h3><p>" + d.get("content").getAsString() + "</p><p>团购价"
					+ d.get("sell_price").getAsString() + "元，门市价" + d.get("market_price").getAsString() + "元</p>";
		}
		r.send("text/html; charset=utf-8", ("<html><body>" + html + "</body></html>").getBytes(StandardCharsets.UTF_8));
	}
}
