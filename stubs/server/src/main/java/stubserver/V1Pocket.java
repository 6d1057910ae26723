package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * The v1 requests of "Me" that hold the user's things: the coupon pocket (user/coupon, delcoupon), the
 * followed shops (user/follow, delfollow) and the points accounts (user/points/account, switch, journal,
 * changecardno).
 */
final class V1Pocket {
	/** The journal's trade types that take points away (the rest bring points in). */
	private static final List<Integer> PAY = Arrays.asList(2, 10, 11, 12, 20, 32);

	static void register() {
		V1.route("user/coupon", V1Pocket::coupons);
		V1.route("user/delete/delcoupon", V1Pocket::delCoupon);
		V1.route("user/follow", V1Pocket::follows);
		V1.route("user/delete/delfollow", V1Pocket::delFollow);
		V1.route("user/points/account", V1Pocket::accounts);
		V1.route("user/points/switch", V1Pocket::autoUse);
		V1.route("user/points/journal", V1Pocket::journal);
		V1.route("user/points/changecardno", V1Pocket::changeCard);
	}

	/**
	 * A held coupon's state from its dates: 2 used (it has a use time), 1 expired (the coupon's
	 * expiry has passed), else 0 unused.
	 */
	static int state(JsonObject uc) {
		if (uc.has("usetime")) {
			return 2;
		}
		JsonObject c = Server.db.find("coupons", "couid", uc.get("couid").getAsLong());
		return c.get("expired").getAsString().compareTo(Db.now()) < 0 ? 1 : 0;
	}

	/** MyCouModel: the user's coupons of that state (all when absent), newest first, paged. */
	static void coupons(Req r) throws Exception {
		JsonObject u = Server.db.userV1(r);
		if (u == null) {
			r.json(V1.fail(3, "登录已失效，请重新登录"));
			return;
		}
		List<JsonObject> held = Server.db.where("usercoupons", "userid", u.get("userid").getAsLong());
		held.removeIf(uc -> r.p("state") != null && state(uc) != r.n("state", 0));
		held.sort(Comparator.comparing((JsonObject uc) -> uc.get("addtime").getAsString())
				.thenComparingLong(uc -> uc.get("ucid").getAsLong()).reversed());
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject uc : held) {
			rows.add(heldRow(uc));
		}
		r.json(V1.ok("获取成功", r.page(rows, 15)));
	}

	/** MyCouContentModel: a held coupon with its shop, the card it is bound to and its dates. */
	private static JsonObject heldRow(JsonObject uc) {
		Db db = Server.db;
		JsonObject c = db.find("coupons", "couid", uc.get("couid").getAsLong());
		JsonObject s = db.find("shops", "shopid", c.getAsJsonArray("shopids").get(0).getAsLong());
		JsonObject card = db.find("cards", "ubcid", uc.get("ubcid").getAsLong());
		JsonObject o = new JsonObject();
		o.add("ucid", uc.get("ucid"));
		o.add("couid", c.get("couid"));
		o.add("shopid", s.get("shopid"));
		o.add("shopname", s.get("shopname"));
		o.add("discount", c.get("discount"));
		o.addProperty("state", state(uc));
		o.add("bankname", db.find("banks", "bankid", card.get("bankid").getAsLong()).get("bankname"));
		o.addProperty("bankno", masked(card));
		o.add("effect", c.get("effect"));
		o.add("expired", c.get("expired"));
		o.addProperty("usetime", uc.has("usetime") ? uc.get("usetime").getAsString() : "");
		o.addProperty("usemoney", uc.has("usemoney") ? uc.get("usemoney").getAsString() : "");
		o.addProperty("logo2", db.img(db.find("brands", "head_shopid", c.get("head_shopid").getAsLong()).get("logo2").getAsString()));
		return o;
	}

	/** Deletes the user's coupons named by id (ucids); an unused one is refused, as the pocket screens offer none. */
	static void delCoupon(Req r) throws Exception {
		JsonObject u = Server.db.userV1(r);
		if (u == null) {
			r.json(V1.fail(3, "登录已失效，请重新登录"));
			return;
		}
		List<JsonObject> gone = new ArrayList<>();
		for (String id : r.list("id")) {
			JsonObject uc = Server.db.find("usercoupons", "ucid", id);
			if (uc == null || uc.get("userid").getAsLong() != u.get("userid").getAsLong()) {
				r.json(V1.fail(1, "优惠券不存在"));
				return;
			}
			if (state(uc) == 0) {
				r.json(V1.fail(2, "未使用的优惠券不能删除"));
				return;
			}
			gone.add(uc);
		}
		if (gone.isEmpty()) {
			r.json(V1.fail(1, "优惠券不存在"));
			return;
		}
		for (JsonObject uc : gone) {
			Server.db.remove("usercoupons", uc);
		}
		r.json(V1.fail(0, "删除成功"));
	}

	/** FollowModel: the user's followed shops, latest first, each with its online coupons; paged. */
	static void follows(Req r) throws Exception {
		JsonObject u = Server.db.userV1(r);
		if (u == null) {
			r.json(V1.fail(3, "登录已失效，请重新登录"));
			return;
		}
		Db db = Server.db;
		List<JsonObject> follows = db.where("follows", "userid", u.get("userid").getAsLong());
		follows.sort(Comparator.comparing((JsonObject f) -> f.get("addtime").getAsString()).reversed());
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject f : follows) {
			JsonObject s = db.find("shops", "shopid", f.get("shopid").getAsLong());
			JsonObject o = new JsonObject();
			o.add("folid", f.get("folid"));
			o.add("shopid", s.get("shopid"));
			o.add("shopname", s.get("shopname"));
			o.add("city", s.get("city"));
			o.addProperty("logo2", db.img(db.find("brands", "head_shopid", s.get("head_shopid").getAsLong()).get("logo2").getAsString()));
			JsonArray coulist = new JsonArray();
			for (JsonObject c : db.rows("coupons")) {
				if (V1Home.online(c) && c.getAsJsonArray("shopids").contains(s.get("shopid"))) {
					coulist.add(V1Home.row(c, s));
				}
			}
			o.add("coulist", coulist);
			rows.add(o);
		}
		r.json(V1.ok("获取成功", r.page(rows, 15)));
	}

	/** Unfollows (id = folid); FollowBackModel with the follows left. */
	static void delFollow(Req r) throws Exception {
		JsonObject u = Server.db.userV1(r);
		if (u == null) {
			r.json(V1.fail(3, "登录已失效，请重新登录"));
			return;
		}
		long userid = u.get("userid").getAsLong();
		JsonObject f = Server.db.find("follows", "folid", r.p("id"));
		if (f == null || f.get("userid").getAsLong() != userid) {
			r.json(V1.fail(1, "您没有关注该商户"));
			return;
		}
		Server.db.remove("follows", f);
		int left = Server.db.where("follows", "userid", userid).size();
		JsonObject data = new JsonObject();
		data.addProperty("follow", left);
		data.addProperty("followshop", left);
		data.addProperty("followuser", 0);
		r.json(V1.ok("已取消关注", data));
	}

	/** MyIntegralModel: the user's points accounts (of that state), each with the card it is earned on; paged. */
	static void accounts(Req r) throws Exception {
		JsonObject u = Server.db.userV1(r);
		if (u == null) {
			r.json(V1.fail(3, "登录已失效，请重新登录"));
			return;
		}
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject p : Server.db.where("points", "userid", u.get("userid").getAsLong())) {
			if (r.p("state") == null || p.get("state").getAsString().equals(r.p("state"))) {
				JsonObject o = new JsonObject();
				for (String f : new String[] {"pname", "pabbr", "autouse", "state", "freeuse", "rate", "amount", "abamount", "lockamount"}) {
					o.add(f, p.get(f));
				}
				o.addProperty("cardno", masked(Server.db.find("cards", "ubcid", p.get("ubcid").getAsLong())));
				rows.add(o);
			}
		}
		r.json(V1.ok("获取成功", r.page(rows, 15)));
	}

	/** The user's points account of the request's pabbr, or null (the answer sent). */
	private static JsonObject account(Req r) throws Exception {
		JsonObject u = Server.db.userV1(r);
		if (u == null) {
			r.json(V1.fail(3, "登录已失效，请重新登录"));
			return null;
		}
		for (JsonObject p : Server.db.where("points", "userid", u.get("userid").getAsLong())) {
			if (p.get("pabbr").getAsString().equals(r.p("pabbr"))) {
				return p;
			}
		}
		r.json(V1.fail(1, "积分账户不存在"));
		return null;
	}

	/** Sets the account's auto-use switch (sw Y or N). */
	static void autoUse(Req r) throws Exception {
		JsonObject p = account(r);
		if (p == null) {
			return;
		}
		if (!"Y".equals(r.p("sw")) && !"N".equals(r.p("sw"))) {
			r.json(V1.fail(2, "参数错误"));
			return;
		}
		p.addProperty("autouse", r.p("sw"));
		r.json(V1.fail(0, "设置成功"));
	}

	/** MyIntegralDetailModel: the account's journal, newest first; cm 1 income only, 2 pay only; paged. */
	static void journal(Req r) throws Exception {
		JsonObject p = account(r);
		if (p == null) {
			return;
		}
		long cm = r.n("cm", 0);
		List<JsonObject> trades = Server.db.where("journal", "pointid", p.get("id").getAsLong());
		trades.removeIf(j -> cm != 0 && PAY.contains(j.get("trade_type").getAsInt()) != (cm == 2));
		trades.sort(Comparator.comparing((JsonObject j) -> j.get("trade_time").getAsString()).reversed());
		String cardno = masked(Server.db.find("cards", "ubcid", p.get("ubcid").getAsLong()));
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject j : trades) {
			JsonObject o = new JsonObject();
			o.add("pname", p.get("pname"));
			o.add("pabbr", p.get("pabbr"));
			o.addProperty("cardno", cardno);
			for (String f : new String[] {"trade_type", "trade_time", "pre_period_amt", "post_period_amt", "pre_frozen_amt",
					"post_frozen_amt", "amount", "frozen_amount", "exchange_rate", "currency_amt", "remark", "shopname"}) {
				o.add(f, j.get(f));
			}
			rows.add(o);
		}
		r.json(V1.ok("获取成功", r.page(rows, 15)));
	}

	/** Earns the account on another of the user's cards (ubcid). */
	static void changeCard(Req r) throws Exception {
		JsonObject p = account(r);
		if (p == null) {
			return;
		}
		JsonObject card = Server.db.find("cards", "ubcid", r.p("ubcid"));
		if (card == null || !card.get("userid").equals(p.get("userid"))) {
			r.json(V1.fail(2, "银行卡不存在"));
			return;
		}
		p.add("ubcid", card.get("ubcid"));
		r.json(V1.fail(0, "更换成功"));
	}

	/** The card's number as the card lists show it: first 4 and last 4 digits. */
	static String masked(JsonObject card) {
		String no = card.get("cardno").getAsString();
		return no.substring(0, 4) + "********" + no.substring(no.length() - 4);
	}
}
