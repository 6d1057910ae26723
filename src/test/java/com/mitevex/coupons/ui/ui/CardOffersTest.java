/*
 * Tests the card-offer tab, child 1 of MainActivity's tab group: its GridView of banks, a bank's
 * paged offer list, and an offer's detail with the cards and shops it applies to. Rows reads each
 * list as joined row texts once the loading dialog has closed. choose() first goes through the
 * city picker, whose choice opens a new MainActivity, so the bank grid then follows the chosen
 * city. Each test starts by building MainActivity, and Phone closes all the screens it built after
 * the test.
 */
package com.mitevex.coupons.ui.ui;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.mitevex.coupons.ui.R;
import com.mitevex.coupons.ui.map.AddressMapActivity;
import com.mitevex.coupons.ui.testsupport.LoginV2;
import com.mitevex.coupons.ui.testsupport.Phone;
import com.mitevex.coupons.ui.testsupport.Rows;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Card offers: a bank of the card-offer tab (深圳: 工商银行, 建设银行, 招商银行), its offers, an offer's cards and shops. */
@RunWith(RobolectricTestRunner.class)
public class CardOffersTest {
	private final Phone phone = new Phone();

	@After
	public void stop() {
		phone.stopServices();
	}

	/** The offers of the card-offer tab's bank i. */
	private BankCouponActivity bank(int i) {
		LoginV2.ready(phone);
		// Each call builds a fresh MainActivity, so bank(0) and bank(2) in different tests don't
		// share a screen.
		return bank(phone.open(new Intent(phone.app, MainActivity.class)), i);
	}

	private BankCouponActivity bank(MainActivity main, int i) {
		((RadioGroup) main.findViewById(R.id.rg_main_content_tabs)).getChildAt(1).performClick();
		GridView banks = (GridView) main.findViewById(R.id.gridview_card_discount);
		// The grid has no adapter until the bank list has arrived; clicking any earlier would find
		// no item to click.
		LoginV2.waitFor(phone, () -> banks.getAdapter() != null);
		// Position i picks the bank in grid order; a null view is enough for the item-click
		// listener used here.
		banks.performItemClick(null, i, i);
		return phone.follow();
	}

	/** Home's city choice (AreaChoiceActivity): city c of province p; the MainActivity that the choice opens. */
	private MainActivity choose(int p, int c) {
		LoginV2.ready(phone);
		MainActivity main = phone.open(new Intent(phone.app, MainActivity.class));
		main.findViewById(R.id.bt_title_bar_area).performClick();
		AreaChoiceActivity area = phone.follow();
		// The province list must load before a tap, or Rows.tap would ask the adapter for a row it
		// doesn't have yet.
		Rows.loaded(phone);
		Rows.tap((ListView) area.findViewById(R.id.listView_left), p);
		// The second list is filled by the province tap; position c is a city of province p.
		Rows.tap((ListView) area.findViewById(R.id.listView2), c);
		// Choosing a city starts MainActivity, which follow() builds as a new screen.
		return phone.follow();
	}

	private BankCouponDetailActivity offer(BankCouponActivity offers, int i) {
		// The click goes to the ListView inside the MyScrollListView, at position i among the
		// loaded offers.
		Rows.paged(offers, R.id.listview_bank_coupon).performItemClick(null, i, i);
		BankCouponDetailActivity detail = phone.follow();
		// Waits for the detail's card and shop requests, so the lists below hold the server's
		// rows.
		Rows.loaded(phone);
		return detail;
	}

	@Test
	public void aBanksOffersListTheirShopsAndOpenTheCardsAndShopsOfOne() {
		BankCouponActivity offers = bank(2);
		assertEquals("招商银行", ((TextView) offers.findViewById(R.id.tv_title_bar_name)).getText().toString());
		assertEquals(List.of("招行信用卡周二观影5折 / 周二刷招商银行信用卡5折 / 2014-01-01 00:00:00至2030-12-31 23:59:59"),
				Rows.of(phone, Rows.paged(offers, R.id.listview_bank_coupon)));
		BankCouponDetailActivity detail = offer(offers, 0);
		assertEquals("周二刷招商银行信用卡5折", ((TextView) detail.findViewById(R.id.tv_bank_coupon_name)).getText().toString());
		assertEquals(List.of("招商银行 / 信用卡 / 622588开头的16位卡号"), Rows.of(phone, (ListView) detail.findViewById(R.id.listview_apply_card)));
		ListView shops = (ListView) detail.findViewById(R.id.listview_apply_shop);
		assertEquals(List.of("星光影城(车公庙店) / 深圳市福田区深南大道6008号"), Rows.of(phone, shops));
		// With a single shop listed, look_other_shop stays GONE.
		assertEquals(View.GONE, detail.findViewById(R.id.look_other_shop).getVisibility());
		shops.performItemClick(null, 0, 0);
		AddressMapActivity map = phone.follow();
		// getInfoWindow(null) builds the map's info view; it carries the name of the shop that was
		// tapped.
		assertEquals("星光影城(车公庙店)", ((TextView) map.getInfoWindow(null).findViewById(R.id.shop_name)).getText().toString());
	}

	@Test
	public void theBanksAndOffersAreThoseOfTheChosenCityInItsProvince() {
		BankCouponActivity offers = bank(choose(1, 0), 0);// 上海
		assertEquals("建设银行", ((TextView) offers.findViewById(R.id.tv_title_bar_name)).getText().toString());
		assertEquals(List.of("建行信用卡9折 / 刷建设银行信用卡9折 / 2014-01-01 00:00:00至2030-12-31 23:59:59"),
				Rows.of(phone, Rows.paged(offers, R.id.listview_bank_coupon)));
		// The second choose() builds yet another MainActivity; bank 2 of the chosen city's grid is
		// checked by its title.
		offers = bank(choose(2, 0), 2);// 广东/深圳
		assertEquals("招商银行", ((TextView) offers.findViewById(R.id.tv_title_bar_name)).getText().toString());
	}

	@Test
	public void anOfferForAnyCardOfTheBankTakesAllItsCardsAtEveryShopOfTheCity() {
		BankCouponActivity offers = bank(0);
		// One offer per shop of the city gives two rows.
		assertEquals(2, Rows.of(phone, Rows.paged(offers, R.id.listview_bank_coupon)).size());// 福田店 and 南山店
		BankCouponDetailActivity detail = offer(offers, 1);
		// An offer for any card of the bank lists each of that bank's card types, each with its
		// own prefix and length.
		assertEquals(List.of("工商银行 / 借记卡 / 622202开头的19位卡号", "工商银行 / 信用卡 / 427020开头的16位卡号"),
				Rows.of(phone, (ListView) detail.findViewById(R.id.listview_apply_card)));
		assertEquals(List.of("川味坊火锅(福田店)", "川味坊火锅(南山店)"), Rows.names(phone, (ListView) detail.findViewById(R.id.listview_apply_shop)));
	}
}
