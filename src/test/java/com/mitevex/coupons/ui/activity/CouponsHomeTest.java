/*
 * Opens Activities from Main and follows both kinds of entry. The keyword entry leads to a manual
 * search carrying its keyword. The list entry leads to its coupons and on to a coupon's detail.
 * Texts are checked through shown, which joins every text Phone.texts finds on a screen into one
 * string.
 */
package com.mitevex.coupons.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.mitevex.coupons.ui.R;
import com.mitevex.coupons.ui.content.CouponsParticular;
import com.mitevex.coupons.ui.main.Main;
import com.mitevex.coupons.ui.search.CouponsManualSearch;
import com.mitevex.coupons.ui.testsupport.Home;
import com.mitevex.coupons.ui.testsupport.Phone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Activities (CouponsHome) and a promotion's list (CouponsHotList), opened from Main's tile. */
@RunWith(RobolectricTestRunner.class)
public class CouponsHomeTest {
	private final Phone phone = new Phone();

	@After
	public void stop() {
		phone.stopServices();
	}

	/** 深圳's activities: 今日精选 (a list: couponid=322, couponid=323) and 冬天吃火锅 (keyword=火锅). */
	@Test
	public void activitiesOpenTheirListsAndSearches() {
		Main main = Home.open(phone);
		main.findViewById(R.id.activity).performClick();
		CouponsHome home = phone.follow();
		phone.idle(1500);
		assertTrue(shown(home).contains("今日精选"));
		ListView entries = (ListView) home.findViewById(R.id.pocket_listview);

		// Row 1 is the keyword entry and row 0 the list entry; both are clicked on the same home
		// list, keyword first.
		entries.performItemClick(null, 1, 1);
		phone.idle(1500);
		CouponsManualSearch search = phone.follow();
		assertEquals("火锅", search.getIntent().getStringExtra("edit"));

		entries.performItemClick(null, 0, 0);
		CouponsHotList list = phone.follow();
		phone.idle(500);
		// The list's first row is then clicked, and the detail it opens must show that coupon's
		// text.
		assertTrue(shown(list).contains("满200送环保袋"));
		((ListView) list.findViewById(R.id.pocket_listview)).performItemClick(null, 0, 0);
		phone.idle(1500);
		CouponsParticular coupon = phone.follow();
		phone.idle(500);
		assertTrue(shown(coupon).contains("刷招商银行信用卡8折"));
	}

	private static String shown(android.app.Activity a) {
		return String.join("\n", Phone.texts(a));
	}
}
