package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HexFormat;
import java.util.List;

/**
 * Group-buy orders, cash coupons and reviews (v2, user calls): usertuangou, usercashcoupon, usercomment.
 * Tables: usertuangous (ordid, userid, tid, buynum, buyprice: the unit price, total: buyprice × buynum less
 * the cash coupon, ubcid, cardno masked, ordmobile, cashid, ordstate 0 unpaid | 1 paid | 4 refunded, tn,
 * ordupdatetime), tuangoucodes (ucpid, ordid, codeinfo, usestate 0 unused | 2 used | 4 refunded,
 * effecttime, expiredtime, usetime, ucpupdatetime, refundaddtime, refundsutime), cashcoupons (cashid, code,
 * amount, expired, userid: who redeemed it, ordid: the order it went into) and commentpics (uptid, userid,
 * pic, comid once the review is posted); reviews are rows of comments.
 * <p>
 * Paying: usertuangou/pay hands out a payment ticket (tn) for the payment plugin. An order becomes paid
 * only by the payment provider's notice that its tn was paid (/pay/notify?tn&sign), signed with the
 * provider's key: this server holds only its public half (PROVIDER), so neither the server nor the app
 * can make a notice; the private half lies among the tests alone, which play the provider. sendcode,
 * which the app calls when the plugin says "success", confirms nothing: it sends the codes of a paid order.
 */
final class V2Order {
	/** The payment provider's public key (X.509, EC P-256); a notice signs the tn (UTF-8) with SHA256withECDSA, in hex. */
	private static final String PROVIDER = "MFkwEwYHKoZIzj0CAQYIKoZIzj0DAQcDQgAEi0QYm7ibH8XWnpOAep9qW3YO7DI8ATT4eBbxMP3tNaO4qEoTNACbtF5jnSlWWRId6PGox4K4FlTGGCQO8svcVg==";
	private static final SecureRandom random = new SecureRandom();
	/** Numbers the payment tickets, so that a later ticket has the greater tn. */
	private static long tickets;

	static void register() {
		Server.routes.put("/v2/usertuangou/index", V2Order::orders);
		Server.routes.put("/v2/usertuangou/addorder", V2Order::addOrder);
		Server.routes.put("/v2/usertuangou/pay", V2Order::pay);
		Server.routes.put("/pay/notify", V2Order::notice);
		Server.routes.put("/v2/usertuangou/sendcode", V2Order::sendCode);
		Server.routes.put("/v2/usertuangou/refund", V2Order::refund);
		Server.routes.put("/v2/usercashcoupon/add", V2Order::addCash);
		Server.routes.put("/v2/usercomment/add_pic", V2Order::addPic);
		Server.routes.put("/v2/usercomment/add", V2Order::addComment);
	}

	private static JsonObject deal(JsonObject order) {
		return Server.db.find("deals", "tid", order.get("tid").getAsString());
	}

	private static List<JsonObject> codes(JsonObject order) {
		return Server.db.where("tuangoucodes", "ordid", order.get("ordid").getAsString());
	}

	private static int state(JsonObject row, String field) {
		return row.get(field).getAsInt();
	}

	private static String money(BigDecimal d) {
		return d.max(BigDecimal.ZERO).stripTrailingZeros().toPlainString();
	}

	// --- orders ---

	/** Whether the order is of the ordstate asked: 0 unpaid, 1 paid with a code not refunded, 4 with a refunded code; any when none. */
	private static boolean inState(JsonObject o, String ordstate) {
		boolean kept = false, refunded = false;
		for (JsonObject c : codes(o)) {
			refunded |= state(c, "usestate") == 4;
			kept |= state(c, "usestate") != 4;
		}
		return ordstate == null || (ordstate.equals("0") && state(o, "ordstate") == 0) || (ordstate.equals("1") && kept)
				|| (ordstate.equals("4") && refunded);
	}

	/** The user's orders of the ordstate asked, newest first, paged; data.more: the deals' shops and the orders' codes. */
	static void orders(Req r) throws Exception {
		Db db = Server.db;
		JsonObject u = V2.user(r);
		if (u == null) {
			return;
		}
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject o : db.where("usertuangous", "userid", u.get("userid").getAsString())) {
			if (!inState(o, r.p("ordstate"))) {
				continue;
			}
			JsonObject d = deal(o);
			JsonObject row = new JsonObject();
			for (String f : new String[] {"ordid", "tid", "buynum", "buyprice", "total", "cardno", "ordupdatetime"}) {
				row.add(f, o.get(f));
			}
			row.add("paymoney", o.get("total"));
			row.add("mobile", o.get("ordmobile"));
			for (String f : new String[] {"tname", "sell_price", "market_price", "sales", "free_refund", "exp_refund", "reservation"}) {
				row.add(f, d.get(f));
			}
			row.addProperty("pic", db.img(d.get("pic").getAsString()));
			row.addProperty("intro_url", db.setting("pages") + "deal.html?part=intro&tid=" + d.get("tid").getAsString());
			row.addProperty("warm_url", db.setting("pages") + "deal.html?part=warm&tid=" + d.get("tid").getAsString());
			rows.add(0, row);
		}
		JsonObject data = r.page(rows, 20);
		JsonArray shops = new JsonArray();
		JsonArray details = new JsonArray();
		List<String> tids = new ArrayList<>();
		for (JsonElement e : data.getAsJsonArray("list")) {
			JsonObject o = db.find("usertuangous", "ordid", e.getAsJsonObject().get("ordid").getAsString());
			JsonObject d = deal(o);
			if (!tids.contains(d.get("tid").getAsString())) {
				tids.add(d.get("tid").getAsString());
				String head = d.get("head_shopid").getAsString();
				JsonObject s = new JsonObject();
				s.add("tid", d.get("tid"));
				s.add("shopid", d.get("shopid"));
				s.add("head_shopid", d.get("head_shopid"));
				s.addProperty("shopname", V2Shop.shopName(db.find("shops", "shopid", d.get("shopid").getAsString())));
				s.addProperty("impression_point", V2Shop.score(V2Shop.rating("point1", V2Shop.brandComments(head))));
				s.addProperty("comment_num", V2Shop.brandComments(head).size());
				shops.add(s);
			}
			for (JsonObject c : codes(o)) {
				JsonObject detail = c.deepCopy();
				detail.add("saleprice", o.get("buyprice"));
				detail.add("marketprice", d.get("market_price"));
				details.add(detail);
			}
		}
		JsonObject more = new JsonObject();
		more.add("shops", shops);
		more.add("details", details);
		data.add("more", more);
		r.json(V2.ok("获取成功", data));
	}

	/**
	 * Orders buynum of the deal tid, paid by the user's card ubcid, less the user's unused cash coupon cashid;
	 * the user's unpaid order of that deal and number (with that coupon, when one is given) is ordered again.
	 */
	static void addOrder(Req r) throws Exception {
		Db db = Server.db;
		JsonObject u = V2.user(r);
		if (u == null) {
			return;
		}
		JsonObject d = db.find("deals", "tid", r.p("tid"));
		JsonObject card = V2.own(u, "cards", "ubcid", r.p("ubcid"));
		JsonObject cash = r.p("cashid") == null ? null : V2.own(u, "cashcoupons", "cashid", r.p("cashid"));
		String buynum = String.valueOf(r.p("buynum"));
		if (d == null || !V2Home.current(d, Db.now())) {
			r.json(V2.fail(43001, "该团购不存在或已结束"));
		} else if (card == null) {
			r.json(V2.fail(43002, "请选择您的银行卡"));
		} else if (!buynum.matches("0*[1-9]\\d{0,3}")) {
			r.json(V2.fail(43003, "购买数量有误"));
		} else if (r.p("cashid") != null && cash == null) {
			r.json(V2.fail(43004, "现金券不存在"));
		} else {
			JsonObject o = null;
			for (JsonObject old : db.where("usertuangous", "userid", u.get("userid").getAsString())) {
				if (state(old, "ordstate") == 0 && old.get("tid").equals(d.get("tid")) && old.get("buynum").getAsInt() == Integer.parseInt(buynum)
						&& (cash == null || cash.get("cashid").equals(old.get("cashid")))) {
					o = old;
				}
			}
			if (o == null && cash != null && cash.has("ordid")) {
				r.json(V2.fail(43005, "该现金券已使用"));
				return;
			}
			if (o == null) {
				o = new JsonObject();
				o.addProperty("ordid", V1.nextId("usertuangous", "ordid"));
				o.add("userid", u.get("userid"));
				o.add("tid", d.get("tid"));
				o.addProperty("buynum", Integer.parseInt(buynum));
				o.add("buyprice", d.get("sell_price"));
				BigDecimal total = new BigDecimal(d.get("sell_price").getAsString()).multiply(new BigDecimal(buynum));
				if (cash != null) {
					total = total.subtract(new BigDecimal(cash.get("amount").getAsString()));
					o.add("cashid", cash.get("cashid"));
					cash.add("ordid", o.get("ordid"));
				}
				o.addProperty("total", money(total));
				o.add("ordmobile", u.get("mobile"));
				o.addProperty("ordstate", 0);
				db.add("usertuangous", o);
			}
			o.add("ubcid", card.get("ubcid"));
			o.addProperty("cardno", V1Pocket.masked(card));
			if (r.p("ordmobile") != null) {
				o.addProperty("ordmobile", r.p("ordmobile"));
			}
			o.addProperty("ordupdatetime", Db.now());
			JsonObject data = new JsonObject();
			data.add("ordid", o.get("ordid"));
			r.json(V2.ok("下单成功", data));
		}
	}

	/** A payment ticket (tn) for the user's unpaid order ordid, handed to the payment plugin. */
	static void pay(Req r) throws Exception {
		JsonObject u = V2.user(r);
		JsonObject o = u == null ? null : V2.own(u, "usertuangous", "ordid", r.p("ordid"));
		if (u == null) {
			return;
		} else if (o == null) {
			r.json(V2.fail(43010, "订单不存在"));
		} else if (state(o, "ordstate") != 0) {
			r.json(V2.fail(43011, "该订单已支付"));
		} else {
			o.addProperty("tn", Db.now().replaceAll("\\D", "") + String.format("%07d", ++tickets));
			r.json(V2.ok("获取成功", o.get("tn")));
		}
	}

	/** The payment provider's notice that the ticket tn was paid (signed, see above): the order is paid and gets its codes. */
	static void notice(Req r) throws Exception {
		Db db = Server.db;
		JsonObject o = r.p("tn") == null ? null : db.find("usertuangous", "tn", r.p("tn"));
		if (o == null || !signed(r.p("tn"), r.p("sign"))) {
			r.json(V2.fail(43020, "支付通知无效"));
		} else if (state(o, "ordstate") != 0) {
			r.json(V2.fail(43011, "该订单已支付"));
		} else {
			JsonObject d = deal(o);
			o.addProperty("ordstate", 1);
			o.addProperty("ordupdatetime", Db.now());
			for (int i = 0; i < o.get("buynum").getAsInt(); i++) {
				JsonObject c = new JsonObject();
				c.addProperty("ucpid", V1.nextId("tuangoucodes", "ucpid"));
				c.add("ordid", o.get("ordid"));
				c.addProperty("codeinfo", String.format("%04d %04d %04d", random.nextInt(10000), random.nextInt(10000), random.nextInt(10000)));
				c.addProperty("usestate", 0);
				c.add("effecttime", d.get("stime"));
				c.add("expiredtime", d.get("etime"));
				for (String f : new String[] {"usetime", "refundaddtime", "refundsutime"}) {
					c.addProperty(f, "");
				}
				c.addProperty("ucpupdatetime", Db.now());
				db.add("tuangoucodes", c);
			}
			r.json(V2.ok("支付成功", new JsonPrimitive("success")));
		}
	}

	/** Whether sign (hex) is the provider's signature of tn. */
	private static boolean signed(String tn, String sign) {
		try {
			Signature s = Signature.getInstance("SHA256withECDSA");
			s.initVerify(KeyFactory.getInstance("EC").generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(PROVIDER))));
			s.update(tn.getBytes(StandardCharsets.UTF_8));
			return s.verify(HexFormat.of().parseHex(sign));
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Sends (to the server log, the SMS stand-in) the unused codes of the user's order of the deal that last
	 * got a payment ticket, when it is paid. ucpid carries the deal's tid: PayOrderActivity sends that.
	 */
	static void sendCode(Req r) throws Exception {
		JsonObject u = V2.user(r);
		if (u == null) {
			return;
		}
		JsonObject last = null;
		for (JsonObject o : Server.db.where("usertuangous", "userid", u.get("userid").getAsString())) {
			if (o.get("tid").getAsString().equals(r.p("ucpid")) && o.has("tn")
					&& (last == null || o.get("tn").getAsString().compareTo(last.get("tn").getAsString()) > 0)) {
				last = o;
			}
		}
		List<String> unused = new ArrayList<>();
		for (JsonObject c : last == null ? List.<JsonObject>of() : codes(last)) {
			if (state(c, "usestate") == 0) {
				unused.add(c.get("codeinfo").getAsString());
			}
		}
		if (last == null) {
			r.json(V2.fail(43030, "订单不存在"));
		} else if (state(last, "ordstate") == 0) {
			r.json(V2.fail(43031, "订单尚未支付，暂无团购码"));
		} else if (unused.isEmpty()) {
			r.json(V2.fail(43032, "该订单没有可用的团购码"));
		} else {
			String mobile = last.get("ordmobile").getAsString();
			Server.log("SMS to " + mobile + ": 团购码 " + String.join(", ", unused) + " (" + deal(last).get("tname").getAsString() + ")");
			r.json(V2.ok("发送成功", new JsonPrimitive("团购码已发送至" + mobile.substring(0, 3) + "****" + mobile.substring(mobile.length() - 4))));
		}
	}

	/** Refunds the unused code ucpid of the user's paid order ordid; the order is refunded when all its codes are. */
	static void refund(Req r) throws Exception {
		JsonObject u = V2.user(r);
		JsonObject o = u == null ? null : V2.own(u, "usertuangous", "ordid", r.p("ordid"));
		JsonObject c = Server.db.find("tuangoucodes", "ucpid", r.p("ucpid"));
		if (u == null) {
			return;
		} else if (o == null) {
			r.json(V2.fail(43040, "订单不存在"));
		} else if (state(o, "ordstate") == 0) {
			r.json(V2.fail(43041, "订单尚未支付，不能退款"));
		} else if (c == null || !c.get("ordid").equals(o.get("ordid"))) {
			r.json(V2.fail(43042, "团购券不存在"));
		} else if (state(c, "usestate") == 2) {
			r.json(V2.fail(43043, "团购券已使用，不能退款"));
		} else if (state(c, "usestate") == 4) {
			r.json(V2.fail(43044, "该团购券已退款"));
		} else {
			c.addProperty("usestate", 4);
			for (String f : new String[] {"refundaddtime", "refundsutime", "ucpupdatetime"}) {
				c.addProperty(f, Db.now());
			}
			if (!inState(o, "1")) {
				o.addProperty("ordstate", 4);
			}
			r.json(V2.ok("退款成功", new JsonPrimitive("退款成功，款项将退回您的支付卡")));
		}
	}

	// --- cash coupons ---

	/** Redeems the cash coupon of that code for the user: one not used, not expired and not redeemed by another. */
	static void addCash(Req r) throws Exception {
		JsonObject u = V2.user(r);
		JsonObject c = u == null ? null : Server.db.find("cashcoupons", "code", r.p("code"));
		if (u == null) {
			return;
		} else if (c == null) {
			r.json(V2.fail(43050, "现金券不存在，请核对密码"));
		} else if (c.has("ordid")) {
			r.json(V2.fail(43051, "该现金券已使用"));
		} else if (c.get("expired").getAsString().compareTo(Db.now()) < 0) {
			r.json(V2.fail(43052, "该现金券已过期"));
		} else if (c.has("userid") && !c.get("userid").equals(u.get("userid"))) {
			r.json(V2.fail(43053, "该现金券已被他人兑换"));
		} else {
			c.add("userid", u.get("userid"));
			JsonObject data = new JsonObject();
			data.add("cashid", c.get("cashid"));
			r.json(V2.ok("兑换成功", data));
		}
	}

	// --- reviews ---

	/** The multipart part "photo": a review picture, served under its own image URL; data: its id. */
	static void addPic(Req r) throws Exception {
		Db db = Server.db;
		JsonObject u = V2.user(r);
		byte[] photo = u == null ? null : r.part("photo");
		if (u == null) {
			return;
		} else if (photo == null || photo.length == 0) {
			r.json(V2.fail(41001, "请选择图片"));
		} else {
			JsonObject p = new JsonObject();
			p.addProperty("uptid", V1.nextId("commentpics", "uptid"));
			p.add("userid", u.get("userid"));
			p.addProperty("pic", "comment" + p.get("uptid").getAsString() + ".jpg");
			Server.routes.put(new URI(db.img(p.get("pic").getAsString())).getPath(), img -> img.send("image/jpeg", photo));
			db.add("commentpics", p);
			r.json(V2.ok("上传成功", p.get("uptid")));
		}
	}

	/**
	 * A review of the brand head_shopid (content, scores point1..4, the user's pictures picids), at the shop of
	 * the user's latest group-buy of the brand, else at the brand's first shop.
	 */
	static void addComment(Req r) throws Exception {
		Db db = Server.db;
		JsonObject u = V2.user(r);
		JsonObject shop = u == null ? null : db.find("shops", "head_shopid", r.p("head_shopid"));
		if (u == null) {
			return;
		} else if (shop == null) {
			r.json(V2.fail(43060, "商户不存在"));
		} else if (r.p("content") == null || r.p("content").trim().isEmpty()) {
			r.json(V2.fail(43061, "评价内容不能为空"));
		} else {
			JsonElement shopid = shop.get("shopid");
			for (JsonObject o : db.where("usertuangous", "userid", u.get("userid").getAsString())) {
				if (deal(o).get("head_shopid").getAsString().equals(r.p("head_shopid"))) {
					shopid = deal(o).get("shopid");
				}
			}
			JsonObject c = new JsonObject();
			c.addProperty("comid", V1.nextId("comments", "comid"));
			c.add("shopid", shopid);
			c.add("userid", u.get("userid"));
			c.addProperty("comcontent", r.p("content"));
			c.addProperty("comtime", Db.now());
			for (String f : new String[] {"point1", "point2", "point3", "point4"}) {
				if (r.p(f) != null) {
					c.addProperty(f, Double.parseDouble(r.p(f)));
				}
			}
			db.add("comments", c);
			for (String id : r.list("picids")) {
				JsonObject p = V2.own(u, "commentpics", "uptid", id);
				if (p != null && !p.has("comid")) {
					p.add("comid", c.get("comid"));
				}
			}
			r.json(V2.ok("评价成功", new JsonPrimitive("评价成功，感谢您的分享")));
		}
	}
}
