/*
 * Checks the coupon listings opened from Main's tiles: paging through all coupons, narrowing that
 * list with the bank, county and sort spinners, and the points listing. Each test opens Main
 * through Home, taps a tile, follows the screen it started and idles 1.5 s so the list can load.
 * Coupon ids are then read from the list with CouponRows.couids. allActivity is cleared before
 * each test and the services are stopped after it.
 */
package com.mitevex.coupons.ui.coupons;

import static com.mitevex.coupons.ui.testsupport.CouponRows.couids;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import com.mitevex.coupons.server.CouponsService;
import com.mitevex.coupons.ui.R;
import com.mitevex.coupons.ui.integral.CouponsIntegral;
import com.mitevex.coupons.ui.main.Main;
import com.mitevex.coupons.ui.testsupport.Home;
import com.mitevex.coupons.ui.testsupport.Phone;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * All coupons (SearchSecondFilter, task 16 coutype=1,2,3,5) and points coupons (CouponsIntegral, coutype=4) of
 * 深圳, opened from Main's tiles. 深圳 holds 18 coupons of types 1,2,3,5, newest first: 325, 323, 322, 321, then
 * 351, 350 and 338 down to 327 (悦购百货 蛇口店, 南山区); 337 is for 工商银行 cards only; its one points coupon is 339.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchSecondFilterTest {
	private final Phone phone = new Phone();

	@Before
	public void forgetOtherTestsScreens() {
		CouponsService.allActivity.clear();
	}

	@After
	public void stop() {
		phone.stopServices();
	}

	@Test
	public void allCouponsPageToTheLast() {
		Main main = Home.open(phone);
		main.findViewById(R.id.coupons).performClick();
		SearchSecondFilter all = phone.follow();
		phone.idle(1500);
		ListView list = (ListView) all.findViewById(R.id.search_listview);
		// The first page holds 15 of the 18 coupons, newest first, so its top five are the four
		// central ones followed by 351.
		assertEquals(List.of(325L, 323L, 322L, 321L, 351L), couids(list).subList(0, 5));
		assertEquals(15, couids(list).size());
		View more = all.findViewById(R.id.submission);
		// The more button loads the remaining three. This puts 327, the oldest, at index 17 and
		// hides the button.
		more.performClick();
		phone.idle(1500);
		assertEquals(18, couids(list).size());
		assertEquals(327L, (long) couids(list).get(17));
		assertEquals(View.GONE, more.getVisibility());
	}

	@Test
	public void eachFilterNarrowsTheList() {
		Main main = Home.open(phone);
		main.findViewById(R.id.coupons).performClick();
		SearchSecondFilter all = phone.follow();
		phone.idle(1500);
		ListView list = (ListView) all.findViewById(R.id.search_listview);
		assertTrue(couids(list).contains(337L));
		choose(all, R.id.bank_spinner, 4); // 招商银行
		// A full page of 15 remains, but 337 drops out because it is for another bank's cards.
		assertEquals(15, couids(list).size());
		assertFalse(couids(list).contains(337L));
		choose(all, R.id.county_spinner, 1); // 福田区
		// Each spinner choice keeps the earlier ones: the county cuts the bank-filtered list to
		// three, and the sort cuts those three to two.
		assertEquals(List.of(325L, 322L, 321L), couids(list));
		choose(all, R.id.sort_spinner, 1); // 餐饮美食
		assertEquals(List.of(325L, 321L), couids(list));
	}

	@Test
	public void pointsCouponsShowTheirDistance() {
		Main main = Home.open(phone);
		main.findViewById(R.id.integralback).performClick();
		CouponsIntegral points = phone.follow();
		phone.idle(1500);
		assertEquals(List.of(339L), couids((ListView) points.findViewById(R.id.search_listview)));
		String shown = String.join("\n", Phone.texts(points));
		assertTrue(shown.contains("1000积分抵50元"));
		// The points coupon shows its distance in kilometres with one decimal.
		assertTrue(shown.contains("16.1公里"));
	}

	/**
	 * Setting the selection triggers the spinner's reload; the idle gives that reload time to
	 * finish before the caller asserts.
	 */
	private void choose(SearchSecondFilter screen, int spinner, int position) {
		((Spinner) screen.findViewById(spinner)).setSelection(position);
		phone.idle(1500);
	}
}
