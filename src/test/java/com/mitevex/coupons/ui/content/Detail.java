/*
 * Builds a CouponsParticular the way the coupon lists do. It starts CouponsService only when the
 * phone runs no service yet, so a test that has already logged in keeps its service. It then
 * fetches the shop/shop answer through the application's executeGet and passes its data back in as
 * ShopInfoModel JSON. After opening, 1.5 s of idle time lets the screen finish its own loading
 * before the caller reads it.
 */
package com.mitevex.coupons.ui.content;

import android.content.Intent;

import com.mitevex.coupons.server.CouponsAplication;
import com.mitevex.coupons.server.CouponsService;
import com.mitevex.coupons.ui.R;
import com.mitevex.coupons.ui.testsupport.Phone;
import com.mitevex.ulpos.model.ShopInfoModel;
import com.mitevex.ulpos.model.ShopModel;

/** Opens a coupon's detail as the coupon lists do: task 8's answer (shop/shop) as ShopInfoModel JSON in "model". */
class Detail {
	static CouponsParticular open(Phone phone, long couid, long shopid) {
		if (phone.services.isEmpty()) {
			phone.app.startService(new Intent("com.mitevex.coupons.server.CouponsService").setClass(phone.app, CouponsService.class));
			phone.runServices();
		}
		CouponsAplication app = (CouponsAplication) phone.app;
		ShopModel shop = app.gson.fromJson(app.executeGet(app.getString(R.string.v1host) + "shop/shop?couid=" + couid
				+ "&shopid=" + shopid), ShopModel.class);
		CouponsParticular detail = phone.open(new Intent(app, CouponsParticular.class)
				.putExtra("model", app.gson.toJson(shop.getData(), ShopInfoModel.class)));
		phone.idle(1500);
		return detail;
	}
}
