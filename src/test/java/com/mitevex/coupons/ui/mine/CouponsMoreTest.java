package com.mitevex.coupons.ui.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mitevex.coupons.data.ShareData;
import com.mitevex.coupons.server.CouponsAplication;
import com.mitevex.coupons.server.CouponsService;
import com.mitevex.coupons.ui.R;
import com.mitevex.coupons.ui.aboutus.AboutUs;
import com.mitevex.coupons.ui.changecity.SecondChangeArea;
import com.mitevex.coupons.ui.mylike.CouponsMyAttention;
import com.mitevex.coupons.ui.pocket.CouponsMyCoupons;
import com.mitevex.coupons.ui.testsupport.Login;
import com.mitevex.coupons.ui.testsupport.Phone;
import com.mitevex.coupons.ui.weibo.SynchronySetting;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The personal centre (ui.mine.CouponsMore) from Main's menu: the user's counts and profile, its entries, logging out. */
@RunWith(RobolectricTestRunner.class)
public class CouponsMoreTest {
	private final Phone phone = new Phone();

	@After
	public void stop() {
		phone.stopServices();
		CouponsService.allActivity.clear();
	}

	@Test
	public void showsTheUsersCountsAndProfile() {
		CouponsMore more = Me.open(phone, Login.PHONE);
		ShareData share = new ShareData(phone.app);
		JsonObject user = server("user/user?openid=" + share.getUserID() + "&openpass=" + share.getPassword())
				.getAsJsonArray("data").get(0).getAsJsonObject();
		int cards = server("user/bankcard?openid=" + share.getUserID() + "&openpass=" + share.getPassword())
				.getAsJsonArray("data").size();
		assertEquals("( " + cards + " )", text(more, R.id.mycardtitle1));
		assertEquals("( " + user.get("downs").getAsInt() + " )", text(more, R.id.mycouponstitle1));
		assertEquals("( " + user.get("follow").getAsInt() + " )", text(more, R.id.attentionstate));
		assertEquals("( 已登录 )", text(more, R.id.personstate));
		assertEquals("( 广东-深圳 )", text(more, R.id.changecitytext));
		phone.idle(1000);
		assertEquals(user.get("username").getAsString(), text(more, R.id.setimgtitle));
		assertTrue(((ImageView) more.findViewById(R.id.setimg)).getDrawable() instanceof BitmapDrawable);
	}

	private JsonObject server(String request) {
		CouponsAplication app = (CouponsAplication) phone.app;
		return JsonParser.parseString(app.executeGet(app.getString(R.string.v1host) + request)).getAsJsonObject();
	}

	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
