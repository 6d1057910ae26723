package stubserver;

import com.google.gson.JsonObject;

import java.io.ByteArrayInputStream;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * The v1 requests of "Me" that change the user: adding a bank card (its number must match a card BIN
 * of the chosen bank, each card bound once), deleting the user's cards, and the profile's edits
 * (multipart POSTs: the head picture, served under its own image URL; name, sex, area and address).
 */
final class V1Mine {
	static void register() {
		V1.route("user/add/addcard", V1Mine::addCard);
		V1.route("user/delete/delcard", V1Mine::delCard);
		V1.route("user/update/updatehead", V1Mine::updateHead);
		V1.route("user/update/updateuser", V1Mine::updateUser);
	}

	/** Binds cardno to the user; its card type comes from the matching BIN (prefix and length). */
	static void addCard(Req r) throws Exception {
		Db db = Server.db;
		JsonObject u = db.userV1(r);
		String no = String.valueOf(r.p("cardno"));
		JsonObject bin = null;
		for (JsonObject b : db.rows("bins")) {
			if (no.startsWith(b.get("card_bin").getAsString()) && no.length() == b.get("card_length").getAsInt()) {
				bin = b;
			}
		}
		if (u == null) {
			r.json(V1.fail(3, "登录已失效，请重新登录"));
		} else if (db.find("banks", "bankid", r.p("bankid")) == null) {
			r.json(V1.fail(1, "请选择发卡银行"));
		} else if (!no.matches("\\d+") || bin == null) {
			r.json(V1.fail(2, "卡号有误，请核对后重新输入"));
		} else if (bin.get("bankid").getAsLong() != r.n("bankid", 0)) {
			r.json(V1.fail(4, "卡号与所选银行不符"));
		} else if (db.find("cards", "cardno", no) != null) {
			r.json(V1.fail(5, "该银行卡已被绑定"));
		} else {
			JsonObject card = new JsonObject();
			card.addProperty("ubcid", V1.nextId("cards", "ubcid"));
			card.add("userid", u.get("userid"));
			card.add("bankid", bin.get("bankid"));
			card.addProperty("cardno", no);
			card.add("banktype", bin.get("card_type"));
			card.addProperty("addtime", Db.now());
			db.add("cards", card);
			r.json(V1.fail(0, "银行卡添加成功"));
		}
	}

	/**
	 * Deletes the user's cards named by id (a comma list) with the coupons bound to them; refuses all
	 * when one is not the user's or a points account is earned on it.
	 */
	static void delCard(Req r) throws Exception {
		Db db = Server.db;
		JsonObject u = db.userV1(r);
		if (u == null) {
			r.json(V1.fail(3, "登录已失效，请重新登录"));
			return;
		}
		List<JsonObject> cards = new ArrayList<>();
		for (String id : r.list("id")) {
			JsonObject card = db.find("cards", "ubcid", id);
			if (card == null || !card.get("userid").equals(u.get("userid"))) {
				r.json(V1.fail(1, "银行卡不存在"));
				return;
			}
			if (db.find("points", "ubcid", id) != null) {
				r.json(V1.fail(2, "该卡已用于积分账户，请先更换积分账户的银行卡"));
				return;
			}
			cards.add(card);
		}
		if (cards.isEmpty()) {
			r.json(V1.fail(1, "请选择要删除的银行卡"));
			return;
		}
		for (JsonObject card : cards) {
			for (JsonObject uc : db.where("usercoupons", "ubcid", card.get("ubcid").getAsLong())) {
				db.remove("usercoupons", uc);
			}
			db.remove("cards", card);
		}
		r.json(V1.fail(0, "删除成功"));
	}

	/** The multipart part "upfile" (a picture) becomes the user's head; data is the profile with its URLs. */
	static void updateHead(Req r) throws Exception {
		Db db = Server.db;
		JsonObject u = db.userV1(r);
		byte[] photo = u == null ? null : r.part("upfile");
		if (u == null) {
			r.json(V1.fail(3, "登录已失效，请重新登录"));
		} else if (photo == null || ImageIO.read(new ByteArrayInputStream(photo)) == null) {
			r.json(V1.fail(1, "请上传图片文件"));
		} else {
			String name = "head" + u.get("userid").getAsString() + "-" + System.currentTimeMillis() + ".jpg";
			Server.routes.put(new URI(db.img(name)).getPath(), img -> img.send("image/jpeg", photo));
			u.addProperty("head", name);
			r.json(V1.ok("头像修改成功", V1.userInfo(u)));
		}
	}

	/** The multipart text parts username, sex, province, city and companyaddress (UTF-8) become the profile. */
	static void updateUser(Req r) throws Exception {
		JsonObject u = Server.db.userV1(r);
		if (u == null) {
			r.json(V1.fail(3, "登录已失效，请重新登录"));
			return;
		}
		String name = text(r, "username");
		if (name == null || name.trim().isEmpty()) {
			r.json(V1.fail(1, "昵称不能为空"));
			return;
		}
		for (String f : new String[] {"username", "sex", "province", "city", "companyaddress"}) {
			if (text(r, f) != null) {
				u.addProperty(f, text(r, f));
			}
		}
		r.json(V1.ok("资料修改成功", V1.userInfo(u)));
	}

	private static String text(Req r, String part) throws Exception {
		byte[] b = r.part(part);
		return b == null ? null : new String(b, StandardCharsets.UTF_8);
	}
}
