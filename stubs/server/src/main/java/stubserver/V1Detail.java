/*
 * Serves the v1 coupon-detail requests, and register() routes all six, each answering in V1's
 * envelope. addCoupon checks the login, then that the coupon has state 1 and is not expired. It
 * keeps the user's cards that were chosen, whose bank the coupon takes and that do not already
 * hold it. It refuses when down_num plus that count would pass cou_num, and otherwise adds one
 * usercoupons row per card and raises down_num by the count. V1Home also uses branchStore and
 * comment.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * The v1 requests of a coupon's detail screen: its branches, the shop's pictures and comments, writing
 * a comment, the user's bank cards and binding a coupon to them.
 */
final class V1Detail {
	static void register() {
		V1.route("coupon/branch", V1Detail::branch);
		V1.route("shop/shopimage", V1Detail::shopImage);
		V1.route("shop/shopcomment", V1Detail::shopComment);
		V1.route("user/add/addcomment", V1Detail::addComment);
		V1.route("user/bankcard", V1Detail::bankCard);
		V1.route("user/add/addcoupon", V1Detail::addCoupon);
	}

	/** BranchListModel: the shops where the coupon is valid, in the coupon's order. */
	static void branch(Req r) throws Exception {
		JsonObject c = Server.db.find("coupons", "couid", r.p("couid"));
		if (c == null) {
			r.json(V1.fail(1, "优惠券不存在"));
			return;
		}
		r.json(V1.ok("获取成功", branches(c)));
	}

	/** The coupon's shops (branchStore), in the coupon's order. */
	static JsonArray branches(JsonObject c) {
		JsonArray data = new JsonArray();
		for (JsonElement id : c.getAsJsonArray("shopids")) {
			data.add(branchStore(Server.db.find("shops", "shopid", id.getAsLong()), c));
		}
		return data;
	}

	/** BranchStoreModel: a shop with its brand's intro, the coupon's branch count and the shop's comment count. */
	static JsonObject branchStore(JsonObject shop, JsonObject c) {
		JsonObject o = V1.pick(shop, "shopid", "shopname", "bname", "address", "tel", "openhours", "bus", "city", "lat", "lng");
		o.add("intro", Server.db.find("brands", "head_shopid", shop.get("head_shopid").getAsLong()).get("intro"));
		o.addProperty("branchs", c.getAsJsonArray("shopids").size());
		o.addProperty("comments", Server.db.where("comments", "shopid", shop.get("shopid").getAsLong()).size());
		return o;
	}

	static void shopImage(Req r) throws Exception {
		JsonObject shop = Server.db.find("shops", "shopid", r.p("shopid"));
		if (shop == null) {
			r.json(V1.fail(1, "商户不存在"));
			return;
		}
		JsonArray data = new JsonArray();
		for (JsonElement pic : shop.getAsJsonArray("pics")) {
			JsonObject o = new JsonObject();
			o.addProperty("picurl", Server.db.img(pic.getAsString()));
			data.add(o);
		}
		r.json(V1.ok("获取成功", data));
	}

	/** CommentsModel: the shop's comments, newest first, paged. */
	static void shopComment(Req r) throws Exception {
		List<JsonObject> rows = Server.db.where("comments", "shopid", r.p("shopid"));
		rows.sort(Comparator.comparing((JsonObject c) -> c.get("comtime").getAsString())
				.thenComparingLong(c -> c.get("comid").getAsLong()).reversed());
		List<JsonObject> list = new ArrayList<>();
		for (JsonObject c : rows) {
			list.add(comment(c));
		}
		r.json(V1.ok("获取成功", r.page(list, 15)));
	}

	/** CommentsContentModel: a comment with its author's name. */
	static JsonObject comment(JsonObject c) {
		JsonObject o = new JsonObject();
		o.add("userid", c.get("userid"));
		o.add("username", Server.db.find("users", "userid", c.get("userid").getAsLong()).get("username"));
		o.add("comcontent", c.get("comcontent"));
		o.add("comtime", c.get("comtime"));
		return o;
	}

	static void addComment(Req r) throws Exception {
		JsonObject u = Server.db.userV1(r);
		if (u == null) {
			r.json(V1.fail(3, "登录已失效，请重新登录"));
		} else if (Server.db.find("shops", "shopid", r.p("shopid")) == null) {
			r.json(V1.fail(1, "商户不存在"));
		} else if (r.p("content") == null || r.p("content").trim().isEmpty()) {
			r.json(V1.fail(2, "评论内容不能为空"));
		} else {
			JsonObject c = new JsonObject();
			c.addProperty("comid", V1.nextId("comments", "comid"));
			c.addProperty("shopid", r.n("shopid", 0));
			c.add("userid", u.get("userid"));
			c.addProperty("comcontent", r.p("content"));
			c.addProperty("comtime", Db.now());
			Server.db.add("comments", c);
			r.json(V1.fail(0, "评论成功"));
		}
	}

	/** CardModel: the user's bound cards, the number masked. */
	static void bankCard(Req r) throws Exception {
		JsonObject u = Server.db.userV1(r);
		if (u == null) {
			r.json(V1.fail(3, "登录已失效，请重新登录"));
			return;
		}
		JsonArray data = new JsonArray();
		for (JsonObject card : Server.db.where("cards", "userid", u.get("userid").getAsLong())) {
			String no = card.get("cardno").getAsString();
			JsonObject o = new JsonObject();
			o.add("id", card.get("ubcid"));
			o.add("bankid", card.get("bankid"));
			o.add("bankname", Server.db.find("banks", "bankid", card.get("bankid").getAsLong()).get("bankname"));
			o.addProperty("bankno", no.substring(0, 4) + "********" + no.substring(no.length() - 4));
			o.add("banktype", card.get("banktype"));
			data.add(o);
		}
		r.json(V1.ok("获取成功", data));
	}

	/**
	 * Binds the coupon to the user's cards named by ubcids (all of them when absent), skipping cards
	 * of banks the coupon does not take and cards that hold it already; bdnum is how many were bound.
	 */
	static void addCoupon(Req r) throws Exception {
		JsonObject u = Server.db.userV1(r);
		JsonObject c = Server.db.find("coupons", "couid", r.p("couid"));
		if (u == null) {
			r.json(V1.fail(3, "登录已失效，请重新登录"));
			return;
		}
		if (c == null || c.get("state").getAsInt() != 1 || c.get("expired").getAsString().compareTo(Db.now()) < 0) {
			r.json(V1.fail(4, "该优惠券已下线"));
			return;
		}
		long userid = u.get("userid").getAsLong();
		List<JsonObject> cards = Server.db.where("cards", "userid", userid);
		if (cards.isEmpty()) {
			r.json(V1.fail(5, "绑券失败！请咨询相关人员！"));
			return;
		}
		List<String> chosen = r.list("ubcids");
		List<JsonObject> bind = new ArrayList<>();
		for (JsonObject card : cards) {
			if ((chosen.isEmpty() || chosen.contains(card.get("ubcid").getAsString()))
					&& (c.getAsJsonArray("bankids").isEmpty() || c.getAsJsonArray("bankids").contains(card.get("bankid")))
					&& !holds(userid, c.get("couid").getAsLong(), card.get("ubcid").getAsLong())) {
				bind.add(card);
			}
		}
		if (bind.isEmpty()) {
			r.json(V1.fail(6, "所选银行卡已绑定此优惠券或不适用此优惠券"));
			return;
		}
		if (c.get("down_num").getAsInt() + bind.size() > c.get("cou_num").getAsInt()) {
			r.json(V1.fail(7, "优惠券已领完"));
			return;
		}
		for (JsonObject card : bind) {
			JsonObject uc = new JsonObject();
			uc.addProperty("ucid", V1.nextId("usercoupons", "ucid"));
			uc.addProperty("userid", userid);
			uc.add("couid", c.get("couid"));
			uc.add("ubcid", card.get("ubcid"));
			uc.addProperty("state", 0);
			uc.addProperty("addtime", Db.now());
			Server.db.add("usercoupons", uc);
		}
		c.addProperty("down_num", c.get("down_num").getAsInt() + bind.size());
		JsonObject data = new JsonObject();
		data.addProperty("bdnum", bind.size());
		r.json(V1.ok("绑定成功", data));
	}

	private static boolean holds(long userid, long couid, long ubcid) {
		for (JsonObject uc : Server.db.where("usercoupons", "userid", userid)) {
			if (uc.get("couid").getAsLong() == couid && uc.get("ubcid").getAsLong() == ubcid) {
				return true;
			}
		}
		return false;
	}
}
