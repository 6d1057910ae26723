package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * MainActivity's Mine tab (v2, user calls): the bank cards (userbankcard: a number must match a card BIN,
 * each card bound once; a first card of a bank with a points programme opens the user's account of it),
 * the coupons held (usercoupon, the tables of v1's pocket), the VIP cards held (uservipcard, table
 * uservipcards: uvcid, userid, svcid, ubcid, level, state 1 held, from_userid, addtime) and the points
 * accounts (userpoint). Cards show masked, as {@link V1Pocket#masked} does.
 */
final class V2Mine {
	static void register() {
		Server.routes.put("/v2/userbankcard/index", V2Mine::cards);
		Server.routes.put("/v2/userbankcard/add", V2Mine::addCard);
		Server.routes.put("/v2/userbankcard/delete", V2Mine::deleteCard);
		Server.routes.put("/v2/usercoupon/index", V2Mine::coupons);
		Server.routes.put("/v2/usercoupon/add", V2Mine::addCoupon);
		Server.routes.put("/v2/uservipcard/index", V2Mine::vipcards);
		Server.routes.put("/v2/uservipcard/add", V2Mine::addVipcard);
		Server.routes.put("/v2/uservipcard/transfer", V2Mine::transfer);
		Server.routes.put("/v2/uservipcard/change_cardno", V2Mine::changeCardno);
		Server.routes.put("/v2/userpoint/index", V2Mine::points);
		Server.routes.put("/v2/userpoint/change", V2Mine::changePoint);
		Server.routes.put("/v2/userpoint/journal", V2Mine::journal);
	}

	private static JsonPrimitive text(String s) {
		return new JsonPrimitive(s);
	}

	// --- bank cards ---

	static void cards(Req r) throws Exception {
		JsonObject u = V2.user(r);
		if (u == null) {
			return;
		}
		JsonArray data = new JsonArray();
		for (JsonObject card : Server.db.where("cards", "userid", u.get("userid").getAsString())) {
			JsonObject o = new JsonObject();
			o.add("ubcid", card.get("ubcid"));
			o.add("bankid", card.get("bankid"));
			o.add("bankname", bankname(card));
			o.add("banktype", card.get("banktype"));
			o.addProperty("bankno", V1Pocket.masked(card));
			data.add(o);
		}
		r.json(V2.ok("获取成功", data));
	}

	private static JsonElement bankname(JsonObject card) {
		return Server.db.find("banks", "bankid", card.get("bankid").getAsString()).get("bankname");
	}

	/** Binds cardno: its bank and type from the BIN that it starts with and whose length it has. */
	static void addCard(Req r) throws Exception {
		Db db = Server.db;
		JsonObject u = V2.user(r);
		if (u == null) {
			return;
		}
		String no = String.valueOf(r.p("cardno"));
		JsonObject bin = null;
		for (JsonObject b : db.rows("bins")) {
			if (no.matches("\\d+") && no.startsWith(b.get("card_bin").getAsString()) && no.length() == b.get("card_length").getAsInt()) {
				bin = b;
			}
		}
		if (bin == null) {
			r.json(V2.fail(42101, "卡号有误或暂不支持该银行卡，请核对后重新输入"));
		} else if (db.find("cards", "cardno", no) != null) {
			r.json(V2.fail(42102, "该银行卡已被绑定"));
		} else {
			JsonObject card = new JsonObject();
			card.addProperty("ubcid", V1.nextId("cards", "ubcid"));
			card.add("userid", u.get("userid"));
			card.add("bankid", bin.get("bankid"));
			card.addProperty("cardno", no);
			card.add("banktype", bin.get("card_type"));
			card.addProperty("addtime", Db.now());
			db.add("cards", card);
			JsonObject prog = db.find("pointprogs", "bankid", bin.get("bankid").getAsString());
			if (prog != null && account(u, prog.get("pabbr").getAsString()) == null) {
				JsonObject p = new JsonObject();
				p.addProperty("id", V1.nextId("points", "id"));
				p.add("userid", u.get("userid"));
				p.add("pabbr", prog.get("pabbr"));
				p.add("pname", prog.get("pname"));
				p.add("ubcid", card.get("ubcid"));
				p.addProperty("autouse", "N");
				p.addProperty("state", 0);
				p.addProperty("freeuse", 0);
				p.add("rate", prog.get("rate"));
				for (String f : new String[] {"amount", "abamount", "lockamount"}) {
					p.addProperty(f, 0);
				}
				db.add("points", p);
			}
			r.json(V2.ok("添加成功", text("银行卡添加成功")));
		}
	}

	/** Unbinds the user's card with the coupons and VIP cards on it; refused while a points account is earned on it. */
	static void deleteCard(Req r) throws Exception {
		Db db = Server.db;
		JsonObject u = V2.user(r);
		JsonObject card = u == null ? null : V2.own(u, "cards", "ubcid", r.p("ubcid"));
		if (u == null) {
			return;
		}
		if (card == null) {
			r.json(V2.fail(42103, "银行卡不存在"));
		} else if (db.find("points", "ubcid", card.get("ubcid").getAsString()) != null) {
			r.json(V2.fail(42104, "该卡已用于积分账户，请先更换积分账户的银行卡"));
		} else {
			for (String table : new String[] {"usercoupons", "uservipcards"}) {
				for (JsonObject row : db.where(table, "ubcid", card.get("ubcid").getAsString())) {
					db.remove(table, row);
				}
			}
			db.remove("cards", card);
			r.json(V2.ok("解绑成功", text("银行卡已解除绑定")));
		}
	}

	// --- coupons held ---

	/**
	 * The user's coupons, newest first: of that state (0 unused, 1 expired, 2 used; as {@link V1Pocket#state}),
	 * on the card ubcid, used with the VIP card uvcid; paged.
	 */
	static void coupons(Req r) throws Exception {
		Db db = Server.db;
		JsonObject u = V2.user(r);
		if (u == null) {
			return;
		}
		List<JsonObject> held = db.where("usercoupons", "userid", u.get("userid").getAsString());
		held.removeIf(uc -> (r.p("state") != null && V1Pocket.state(uc) != r.n("state", 0)) || !V2Home.same(uc, "ubcid", r.p("ubcid"))
				|| (r.p("uvcid") != null && !(uc.has("uvcid") && uc.get("uvcid").getAsString().equals(r.p("uvcid")))));
		held.sort(Comparator.comparing((JsonObject uc) -> uc.get("addtime").getAsString()).reversed());
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject uc : held) {
			JsonObject c = db.find("coupons", "couid", uc.get("couid").getAsString());
			JsonObject brand = db.find("brands", "head_shopid", c.get("head_shopid").getAsString());
			JsonObject card = db.find("cards", "ubcid", uc.get("ubcid").getAsString());
			JsonObject o = new JsonObject();
			o.add("ucp_id", uc.get("ucid"));
			o.addProperty("ucp_state", V1Pocket.state(uc));
			o.add("ucp_addtime", uc.get("addtime"));
			o.add("ucp_bankid", card.get("bankid"));
			o.add("ucp_bankname", bankname(card));
			o.addProperty("ucp_bankno", V1Pocket.masked(card));
			o.addProperty("ucp_usetime", uc.has("usetime") ? uc.get("usetime").getAsString() : "");
			o.addProperty("ucp_usemoney", uc.has("usemoney") ? uc.get("usemoney").getAsString() : "");
			for (String f : new String[] {"couid", "couname", "coutype", "discount", "amount", "min_amount", "effect", "expired",
					"transfer", "card_type", "head_shopid"}) {
				o.add(f, c.get(f));
			}
			o.addProperty("pic", db.img(c.get("pic").getAsString()));
			o.add("head_shopname", brand.get("head_shopname"));
			o.addProperty("logo", db.img(brand.get("logo").getAsString()));
			o.addProperty("logo2", db.img(brand.get("logo2").getAsString()));
			o.addProperty("numrow", rows.size() + 1);
			rows.add(o);
		}
		r.json(V2.ok("获取成功", r.page(rows, 20)));
	}

	/** Takes the coupon couid onto the user's cards ubcids (a comma list) that its banks allow and that do not hold it yet. */
	static void addCoupon(Req r) throws Exception {
		Db db = Server.db;
		JsonObject u = V2.user(r);
		if (u == null) {
			return;
		}
		JsonObject c = db.find("coupons", "couid", r.p("couid"));
		if (c == null || !V1Home.online(c)) {
			r.json(V2.fail(42201, "该优惠券已下线或已领完"));
			return;
		}
		List<JsonObject> bind = new ArrayList<>();
		for (String id : r.list("ubcids")) {
			JsonObject card = V2.own(u, "cards", "ubcid", id);
			if (card == null) {
				r.json(V2.fail(42103, "银行卡不存在"));
				return;
			}
			boolean held = false;
			for (JsonObject uc : db.where("usercoupons", "ubcid", id)) {
				held |= uc.get("couid").equals(c.get("couid"));
			}
			if (!held && (c.getAsJsonArray("bankids").isEmpty() || c.getAsJsonArray("bankids").contains(card.get("bankid")))) {
				bind.add(card);
			}
		}
		if (bind.isEmpty()) {
			r.json(V2.fail(42202, "所选银行卡已领取该优惠券或不适用该优惠券"));
			return;
		}
		for (JsonObject card : bind) {
			JsonObject uc = new JsonObject();
			uc.addProperty("ucid", V1.nextId("usercoupons", "ucid"));
			uc.add("userid", u.get("userid"));
			uc.add("couid", c.get("couid"));
			uc.add("ubcid", card.get("ubcid"));
			uc.addProperty("addtime", Db.now());
			db.add("usercoupons", uc);
		}
		c.addProperty("down_num", c.get("down_num").getAsInt() + bind.size());
		r.json(V2.ok("领取成功", text("优惠券领取成功")));
	}

	// --- VIP cards held ---

	/** The user's VIP cards (state 1: held), newest first, paged; by more: the programmes' levels, shops and brands. */
	static void vipcards(Req r) throws Exception {
		Db db = Server.db;
		JsonObject u = V2.user(r);
		if (u == null) {
			return;
		}
		List<JsonObject> held = db.where("uservipcards", "userid", u.get("userid").getAsString());
		held.removeIf(uvc -> !V2Home.same(uvc, "state", r.p("state")));
		held.sort(Comparator.comparing((JsonObject uvc) -> uvc.get("addtime").getAsString()).reversed());
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject uvc : held) {
			JsonObject v = db.find("vipcards", "svcid", uvc.get("svcid").getAsString());
			JsonObject level = v.getAsJsonArray("levels").get(uvc.get("level").getAsInt() - 1).getAsJsonObject();
			JsonObject card = db.find("cards", "ubcid", uvc.get("ubcid").getAsString());
			JsonObject o = new JsonObject();
			o.add("uvc_id", uvc.get("uvcid"));
			o.add("uvc_state", uvc.get("state"));
			o.add("uvc_level", uvc.get("level"));
			o.add("uvc_name", level.get("levelname"));
			o.add("uvc_discount", level.get("discount"));
			o.addProperty("uvc_cardno", V1Pocket.masked(card));
			o.add("uvc_bankname", bankname(card));
			o.addProperty("uvc_buy_from_user_id", uvc.has("from_userid") ? uvc.get("from_userid").getAsString() : "");
			o.add("uvc_update_time", uvc.get("addtime"));
			for (String f : new String[] {"svcid", "head_shopid", "svclevel", "discount", "stime", "etime", "allnum", "usednum",
					"state", "recommend", "updatetime"}) {
				o.add(f, v.get(f));
			}
			o.add("svcshopname", db.find("brands", "head_shopid", v.get("head_shopid").getAsString()).get("head_shopname"));
			o.addProperty("svclogo", db.img(v.get("svclogo").getAsString()));
			o.addProperty("blance", v.get("allnum").getAsLong() - v.get("usednum").getAsLong());
			o.addProperty("numrow", rows.size() + 1);
			rows.add(o);
		}
		JsonObject data = r.page(rows, 20);
		JsonObject more = new JsonObject();
		JsonArray levels = new JsonArray();
		JsonArray shops = new JsonArray();
		JsonArray heads = new JsonArray();
		List<String> done = new ArrayList<>();
		for (JsonElement e : data.getAsJsonArray("list")) {
			JsonObject v = db.find("vipcards", "svcid", e.getAsJsonObject().get("svcid").getAsString());
			if (done.contains(v.get("svcid").getAsString())) {
				continue;
			}
			done.add(v.get("svcid").getAsString());
			for (JsonElement l : v.getAsJsonArray("levels")) {
				JsonObject o = l.getAsJsonObject().deepCopy();
				o.add("svcid", v.get("svcid"));
				levels.add(o);
			}
			for (JsonElement id : v.getAsJsonArray("shopids")) {
				JsonObject s = db.find("shops", "shopid", id.getAsString());
				JsonObject o = new JsonObject();
				o.add("svcid", v.get("svcid"));
				o.addProperty("shopname", V2Shop.shopName(s));
				for (String f : new String[] {"address", "tel", "lat", "lng"}) {
					o.add(f, s.get(f));
				}
				shops.add(o);
			}
			JsonObject head = new JsonObject();
			head.add("svcid", v.get("svcid"));
			head.add("head_shopid", v.get("head_shopid"));
			head.add("head_shopname", db.find("brands", "head_shopid", v.get("head_shopid").getAsString()).get("head_shopname"));
			heads.add(head);
		}
		for (String kind : r.list("more")) {
			more.add(kind + "s", kind.equals("level") ? levels : kind.equals("shop") ? shops : heads);
		}
		data.add("more", more);
		r.json(V2.ok("获取成功", data));
	}

	/** The user's held VIP card uvcid, or null (the answer sent). */
	private static JsonObject held(Req r, JsonObject u) throws Exception {
		JsonObject uvc = V2.own(u, "uservipcards", "uvcid", r.p("uvcid"));
		if (uvc == null || uvc.get("state").getAsInt() != 1) {
			r.json(V2.fail(42301, "会员卡不存在"));
			return null;
		}
		return uvc;
	}

	/** A VIP card of the current programme svcid on the user's card ubcid, at the first level; one per programme. */
	static void addVipcard(Req r) throws Exception {
		Db db = Server.db;
		JsonObject u = V2.user(r);
		if (u == null) {
			return;
		}
		JsonObject v = db.find("vipcards", "svcid", r.p("svcid"));
		JsonObject card = V2.own(u, "cards", "ubcid", r.p("ubcid"));
		boolean holds = false;
		for (JsonObject uvc : db.where("uservipcards", "userid", u.get("userid").getAsString())) {
			holds |= uvc.get("svcid").getAsString().equals(r.p("svcid")) && uvc.get("state").getAsInt() == 1;
		}
		if (v == null || v.get("state").getAsInt() != 2 || !V2Home.current(v, Db.now())
				|| v.get("usednum").getAsInt() >= v.get("allnum").getAsInt()) {
			r.json(V2.fail(42302, "该会员卡已停止发放"));
		} else if (card == null) {
			r.json(V2.fail(42103, "银行卡不存在"));
		} else if (holds) {
			r.json(V2.fail(42303, "您已领取过该会员卡"));
		} else {
			JsonObject uvc = new JsonObject();
			uvc.addProperty("uvcid", V1.nextId("uservipcards", "uvcid"));
			uvc.add("userid", u.get("userid"));
			uvc.add("svcid", v.get("svcid"));
			uvc.add("ubcid", card.get("ubcid"));
			uvc.addProperty("level", 1);
			uvc.addProperty("state", 1);
			uvc.addProperty("addtime", Db.now());
			db.add("uservipcards", uvc);
			v.addProperty("usednum", v.get("usednum").getAsInt() + 1);
			r.json(V2.ok("领取成功", text("会员卡领取成功")));
		}
	}

	/** Gives the VIP card uvcid to the user of mobile, onto that user's bound card cardno. */
	static void transfer(Req r) throws Exception {
		Db db = Server.db;
		JsonObject u = V2.user(r);
		JsonObject uvc = u == null ? null : held(r, u);
		if (uvc == null) {
			return;
		}
		JsonObject to = db.find("users", "mobile", r.p("mobile"));
		JsonObject card = to == null ? null : V2.own(to, "cards", "cardno", r.p("cardno"));
		if (to == null) {
			r.json(V2.fail(42304, "该手机号尚未注册"));
		} else if (card == null) {
			r.json(V2.fail(42305, "对方未绑定该银行卡"));
		} else {
			uvc.add("from_userid", u.get("userid"));
			uvc.add("userid", to.get("userid"));
			uvc.add("ubcid", card.get("ubcid"));
			uvc.addProperty("addtime", Db.now());
			r.json(V2.ok("转让成功", text("会员卡已转让")));
		}
	}

	/** Moves the VIP card uvcid onto another of the user's cards (ubcid). */
	static void changeCardno(Req r) throws Exception {
		JsonObject u = V2.user(r);
		JsonObject uvc = u == null ? null : held(r, u);
		if (uvc == null) {
			return;
		}
		JsonObject card = V2.own(u, "cards", "ubcid", r.p("ubcid"));
		if (card == null) {
			r.json(V2.fail(42103, "银行卡不存在"));
		} else {
			uvc.add("ubcid", card.get("ubcid"));
			r.json(V2.ok("更换成功", text("会员卡已转到所选银行卡")));
		}
	}

	// --- points ---

	/** The user's points account of that ptype (v1's pabbr), or null. */
	private static JsonObject account(JsonObject u, String ptype) {
		for (JsonObject p : Server.db.where("points", "userid", u.get("userid").getAsString())) {
			if (p.get("pabbr").getAsString().equals(ptype)) {
				return p;
			}
		}
		return null;
	}

	/** The request's points account, or null (the answer sent). */
	private static JsonObject account(Req r) throws Exception {
		JsonObject u = V2.user(r);
		JsonObject p = u == null ? null : account(u, String.valueOf(r.p("ptype")));
		if (u != null && p == null) {
			r.json(V2.fail(42401, "积分账户不存在"));
		}
		return p;
	}

	static void points(Req r) throws Exception {
		JsonObject u = V2.user(r);
		if (u == null) {
			return;
		}
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject p : Server.db.where("points", "userid", u.get("userid").getAsString())) {
			JsonObject o = new JsonObject();
			o.add("ptype", p.get("pabbr"));
			for (String f : new String[] {"pname", "amount", "abamount", "lockamount", "autouse", "freeuse", "rate", "state"}) {
				o.add(f, p.get(f));
			}
			o.addProperty("cardno", V1Pocket.masked(Server.db.find("cards", "ubcid", p.get("ubcid").getAsString())));
			o.addProperty("numrow", rows.size() + 1);
			rows.add(o);
		}
		r.json(V2.ok("获取成功", r.page(rows, 10)));
	}

	/** Sets the account's auto-use (switch Y or N), or earns it on another of the user's cards (ubcid). */
	static void changePoint(Req r) throws Exception {
		JsonObject p = account(r);
		if (p == null) {
			return;
		}
		if (r.p("ubcid") != null) {
			JsonObject card = Server.db.find("cards", "ubcid", r.p("ubcid"));
			if (card == null || !card.get("userid").equals(p.get("userid"))) {
				r.json(V2.fail(42103, "银行卡不存在"));
			} else {
				p.add("ubcid", card.get("ubcid"));
				r.json(V2.ok("更换成功", text("积分银行卡更换成功")));
			}
		} else if ("Y".equals(r.p("switch")) || "N".equals(r.p("switch"))) {
			p.addProperty("autouse", r.p("switch"));
			r.json(V2.ok("设置成功", text("Y".equals(r.p("switch")) ? "已开启自动抵扣" : "已关闭自动抵扣")));
		} else {
			r.json(V2.fail(41001, "参数错误"));
		}
	}

	/** The account's journal, newest first, paged. */
	static void journal(Req r) throws Exception {
		JsonObject p = account(r);
		if (p == null) {
			return;
		}
		List<JsonObject> trades = Server.db.where("journal", "pointid", p.get("id").getAsString());
		trades.sort(Comparator.comparing((JsonObject j) -> j.get("trade_time").getAsString()).reversed());
		String cardno = V1Pocket.masked(Server.db.find("cards", "ubcid", p.get("ubcid").getAsString()));
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject j : trades) {
			JsonObject o = new JsonObject();
			o.addProperty("id", rows.size() + 1);
			o.add("ptype", p.get("pabbr"));
			o.add("pname", p.get("pname"));
			o.addProperty("cardno", cardno);
			for (String f : new String[] {"trade_type", "trade_time", "pre_period_amt", "post_period_amt", "pre_frozen_amt",
					"post_frozen_amt", "amount", "frozen_amount", "exchange_rate", "currency_amt", "shopname"}) {
				o.add(f, j.get(f));
			}
			o.addProperty("numrow", rows.size() + 1);
			rows.add(o);
		}
		r.json(V2.ok("获取成功", r.page(rows, 15)));
	}
}
