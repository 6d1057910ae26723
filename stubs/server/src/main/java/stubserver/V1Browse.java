package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Comparator;
import java.util.List;

/**
 * The v1 browsing hub's hot shops (coupon/apphot). The coupon list of every browse and search
 * (filters, keyword, nearby, a shop's coupons) is {@link V1Home#coupons}.
 */
final class V1Browse {
	static void register() {
		V1.route("coupon/apphot", V1Browse::hotShops);
	}

	/** The size most followed shops of the city (province, city), each with its brand's logo. */
	static void hotShops(Req r) throws Exception {
		Db db = Server.db;
		List<JsonObject> shops = db.where("shops", "city", r.p("city"));
		shops.removeIf(s -> !s.get("province").getAsString().equals(r.p("province")));
		shops.sort(Comparator.comparingInt((JsonObject s) -> s.get("fans").getAsInt()).reversed());
		JsonArray data = new JsonArray();
		for (JsonObject s : shops.subList(0, (int) Math.min(shops.size(), r.n("size", 4)))) {
			JsonObject o = new JsonObject();
			o.add("id", s.get("shopid"));
			o.addProperty("pic", db.img(db.find("brands", "head_shopid", s.get("head_shopid").getAsLong()).get("logo").getAsString()));
			data.add(o);
		}
		r.json(V1.ok("获取成功", data));
	}
}
