package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/** v1 dict/city.php (task 37): the provinces with open cities, or the cities of one province. */
final class V1City {
	static void register() {
		V1.route("dict/city.php", V1City::cities);
	}

	/**
	 * Without province: {province:[names], city:[]}; with province (its name): {province:[], city:[names]}.
	 * open=1 counts open cities only. A province without such cities is an error.
	 */
	static void cities(Req r) throws Exception {
		Db db = Server.db;
		JsonArray provinces = new JsonArray();
		JsonArray cities = new JsonArray();
		for (JsonObject p : db.rows("provinces")) {
			JsonArray names = new JsonArray();
			for (JsonObject c : db.where("cities", "provinceid", p.get("id").getAsString())) {
				if (r.n("open", 0) != 1 || c.get("open").getAsInt() == 1) {
					names.add(c.get("name"));
				}
			}
			if (r.p("province") == null && names.size() > 0) {
				provinces.add(p.get("name"));
			} else if (p.get("name").getAsString().equals(r.p("province"))) {
				cities = names;
			}
		}
		if (r.p("province") != null && cities.size() == 0) {
			r.json(V1.fail(1, "该省份暂未开通城市"));
			return;
		}
		JsonObject data = new JsonObject();
		data.add("province", provinces);
		data.add("city", cities);
		r.json(V1.ok("获取成功", data));
	}
}
