/*
 * Opens MainActivity under Robolectric and checks what each tab shows once the stubbed server
 * answers. The tests cover the token written after the location fix, Home's shops and events, the
 * banks of the card offers tab, and the Mine tab for a guest and for a logged-in user. names()
 * waits for an adapter and reads each item's own name, tab() switches tabs by clicking a radio
 * child by index, and stop() ends the Phone's services after every test. main() opens Home without
 * LoginV2.ready, so a test that needs a login or a token prepares it first.
 */
package com.mitevex.coupons.ui.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.mitevex.coupons.ui.R;
import com.mitevex.coupons.ui.bean.BankInfo;
import com.mitevex.coupons.ui.bean.ShopInfo;
import com.mitevex.coupons.ui.domain.HotBean;
import com.mitevex.coupons.ui.testsupport.LoginV2;
import com.mitevex.coupons.ui.testsupport.Phone;
import com.mitevex.coupons.ui.utils.CacheUtils;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** MainActivity's four tabs as they open, filled from the server replacement (location: stubs/location.properties, 深圳). */
@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {
	private final Phone phone = new Phone();

	@After
	public void stop() {
		phone.stopServices();
	}

	private MainActivity main() {
		return phone.open(new Intent(phone.app, MainActivity.class));
	}

	/**
	 * Tabs are the RadioGroup's children in order, and the tests use index 1 for card offers and 2
	 * for Mine. An index past the last child makes getChildAt return null, so the click throws.
	 */
	private void tab(MainActivity main, int i) {
		((RadioGroup) main.findViewById(R.id.rg_main_content_tabs)).getChildAt(i).performClick();
	}

	/** The names that an adapter view's items give (ShopInfo, HotBean or BankInfo), once it has an adapter. */
	private List<String> names(AdapterView<?> v) {
		// The adapter is set only after the answer comes, hence the wait. The loop checks again
		// for a null adapter, so a wait that ends without one gives an empty list instead of
		// throwing.
		LoginV2.waitFor(phone, () -> v.getAdapter() != null);
		List<String> out = new ArrayList<>();
		for (int i = 0; v.getAdapter() != null && i < v.getAdapter().getCount(); i++) {
			Object item = v.getAdapter().getItem(i);
			// Any item that is neither ShopInfo nor HotBean is cast to BankInfo, so an adapter
			// holding another type fails with a ClassCastException.
			out.add(item instanceof ShopInfo ? ((ShopInfo) item).getShopname()
					: item instanceof HotBean ? ((HotBean) item).getEname() : ((BankInfo) item).getBankname());
		}
		return out;
	}

	@Test
	public void theLocationFixFetchesTheAppToken() {
		// Only the Phone exists here, and no screen is opened. waitFor's result is asserted, so if
		// no access_taken value is ever written, the test fails instead of passing silently.
		assertTrue(LoginV2.waitFor(phone, () -> CacheUtils.getString(phone.app, "access_taken", null) != null));
	}

	@Test
	public void homeShowsTheEventsAndTheNearestShopsOfTheLocatedCity() {
		MainActivity main = main();
		// Shops come nearest first across all categories: 福田店, 车公庙店, 南山店, then 蛇口店.
		assertEquals(List.of("川味坊火锅(福田店)", "星光影城(车公庙店)", "川味坊火锅(南山店)", "悦购百货(蛇口店)"),
				names((ListView) main.findViewById(R.id.listview_which_like)));
		assertEquals("深圳", ((Button) main.findViewById(R.id.bt_title_bar_area)).getText().toString());
		assertEquals(List.of("周二观影日", "深圳火锅节"), names((AdapterView<?>) main.findViewById(R.id.rl_act)));
		// Every dialog shown so far must be closed, so a loading dialog left up after both lists
		// have come fails the test.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			assertFalse("加载中 still shown", d.isShowing());
		}
	}

	@Test
	public void homeShowsTheServersRefusalOfAStaleToken() {
		LoginV2.ready(phone);
		// The token is overwritten with stale after LoginV2.ready and before Home opens, so the
		// token Home reads is the stale one, and the server's refusal text must reach the user as
		// a toast.
		CacheUtils.putString(phone.app, "access_taken", "stale");
		main();
		assertTrue(LoginV2.waitFor(phone, () -> ShadowToast.getTextOfLatestToast() != null));
		assertEquals("access_token无效", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void cardOffersShowTheBanksWithOffersInTheCityAndOpenOne() {
		MainActivity main = main();
		tab(main, 1);
		GridView banks = (GridView) main.findViewById(R.id.gridview_card_discount);
		// Banks appear in the server's order. The screen's texts are then matched as one string,
		// which requires the 招商银行 tile to show 1条优惠 right after its name.
		assertEquals(List.of("工商银行", "建设银行", "招商银行"), names(banks));
		assertTrue(Phone.texts(main).toString().matches(".*TextView: 招商银行, +TextView: 1条优惠.*"));
		// Position 2 is 招商银行, and the started BankCouponActivity gets its id 13 as a String extra.
		banks.performItemClick(null, 2, 2);
		Intent next = shadowOf(phone.app).getNextStartedActivity();
		assertEquals(BankCouponActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("13", next.getStringExtra("id"));
	}

	@Test
	public void mineLoggedOutAsksToLogIn() {
		MainActivity main = main();
		tab(main, 2);
		// A guest sees 登录 in place of a name, and the my-coupons entry leads to LoginActivity.
		assertEquals("登录", ((TextView) main.findViewById(R.id.user_name)).getText().toString());
		main.findViewById(R.id.my_coupons).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(phone.app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void mineShowsTheCountersOfTheLoggedInUser() {
		LoginV2.logIn(phone, "13800138000", LoginV2.PASSWORD);
		MainActivity main = main();
		tab(main, 2);
		TextView points = (TextView) main.findViewById(R.id.my_score_count);
		// The points text is awaited because it fills in after the data comes. The name and both
		// counts are then read without waiting, so they must be filled by the time the points are.
		assertTrue(LoginV2.waitFor(phone, () -> "4800".equals(points.getText().toString())));
		assertEquals("优惠达人", ((TextView) main.findViewById(R.id.user_name)).getText().toString());
		assertEquals("1", ((TextView) main.findViewById(R.id.my_bank_count)).getText().toString());
		assertEquals("1", ((TextView) main.findViewById(R.id.my_coupon_count)).getText().toString());
		// Once logged in, the same entry opens MyCouponsActivity instead of LoginActivity.
		main.findViewById(R.id.my_coupons).performClick();
		assertEquals(MyCouponsActivity.class.getName(), shadowOf(phone.app).getNextStartedActivity().getComponent().getClassName());
	}
}
