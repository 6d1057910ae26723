/*
 * Robolectric tests of the personal centre, opened through Me.open as the seeded user Login.PHONE.
 * The counts test asks the server itself through server() for the user's record and bank cards and
 * compares them with the labels, so the expected numbers follow the server's data rather than
 * constants. Other tests tap each entry and check the activity it starts, confirm the two cleaning
 * dialogs, and log out through the title button.
 */
package com.mitevex.coupons.ui.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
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
		// allActivity is a static collection on CouponsService; clearing it after each test keeps
		// screens opened here out of the next test.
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
		// Counts are shown as "( n )", so two cards would read "( 2 )".
		assertEquals("( " + cards + " )", text(more, R.id.mycardtitle1));
		assertEquals("( " + user.get("downs").getAsInt() + " )", text(more, R.id.mycouponstitle1));
		assertEquals("( " + user.get("follow").getAsInt() + " )", text(more, R.id.attentionstate));
		assertEquals("( 已登录 )", text(more, R.id.personstate));
		assertEquals("( 广东-深圳 )", text(more, R.id.changecitytext));
		assertEquals(user.get("username").getAsString(), text(more, R.id.setimgtitle));
		ImageView head = (ImageView) more.findViewById(R.id.setimg);
		// The wait ends once the head picture is a bitmap 96 pixels wide; its tag then holds the
		// user's headbig URL.
		Me.until(phone, () -> head.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) head.getDrawable()).getBitmap().getWidth() == 96);
		assertEquals(user.get("headbig").getAsString(), head.getTag());
	}

	@Test
	public void entriesOpenTheirScreens() {
		CouponsMore more = Me.open(phone, Login.PHONE);
		int[] entries = {R.id.changecity_linear, R.id.setting_linear, R.id.aboutus_linear, R.id.mycoupons_linear,
				R.id.attention_linear, R.id.person_linear, R.id.mycard_linear, R.id.integral_linear};
		Class<?>[] screens = {SecondChangeArea.class, SynchronySetting.class, AboutUs.class, CouponsMyCoupons.class,
				CouponsMyAttention.class, CouponsMyInformation.class, CouponsMyCard.class, CouponsMyIntegral.class};
		// entries[i] must start screens[i], so the two arrays keep the same order and length.
		for (int i = 0; i < entries.length; i++) {
			more.findViewById(entries[i]).performClick();
			// Waits for the start to be recorded; getNextStartedActivity then consumes it, so the
			// next entry's check sees only its own start.
			Me.until(phone, () -> shadowOf(phone.app).peekNextStartedActivity() != null);
			assertEquals(screens[i].getName(), shadowOf(phone.app).getNextStartedActivity().getComponent().getClassName());
		}
		// Both cleaning entries ask for confirmation first and then toast the cleaned message.
		for (int entry : new int[] {R.id.softreference_linear, R.id.button_clean}) {
			// Cleared so the latest toast can only come from this entry.
			ShadowToast.reset();
			more.findViewById(entry).performClick();
			((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			phone.idle(100);
			assertEquals(more.getString(R.string.cleaned), ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void logsOut() {
		CouponsMore more = Me.open(phone, Login.PHONE);
		TextView button = (TextView) more.findViewById(R.id.title_right);
		assertEquals(more.getString(R.string.exitland), button.getText().toString());
		button.performClick();
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Gives the confirmed logout time to clear the logged-in flag and finish the screen.
		phone.idle(100);
		assertFalse(new ShareData(phone.app).getIfLanded());
		assertTrue(more.isFinishing());
	}

	private JsonObject server(String request) {
		CouponsAplication app = (CouponsAplication) phone.app;
		// Sends a GET to the v1host address plus the request path and parses the whole answer as
		// one JSON object, whose data array the callers read.
		return JsonParser.parseString(app.executeGet(app.getString(R.string.v1host) + request)).getAsJsonObject();
	}

	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
