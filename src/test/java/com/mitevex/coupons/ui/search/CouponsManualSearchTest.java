/*
 * Drives keyword search from Main's search box. open goes through Home and taps the box; each test
 * then types or picks a keyword, presses search or more, and reads couids from the result list's
 * adapter after fixed idles. Each test owns one Phone, whose services are stopped afterwards, and
 * the static activity registry is cleared first.
 */
package com.mitevex.coupons.ui.search;

import static com.mitevex.coupons.ui.testsupport.CouponRows.couids;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.mitevex.coupons.server.CouponsService;
import com.mitevex.coupons.ui.R;
import com.mitevex.coupons.ui.main.Main;
import com.mitevex.coupons.ui.testsupport.Home;
import com.mitevex.coupons.ui.testsupport.Phone;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Keyword search (CouponsManualSearch, task 15) in 深圳, opened from Main's search box. */
@RunWith(RobolectricTestRunner.class)
public class CouponsManualSearchTest {
	private final Phone phone = new Phone();

	@Before
	public void forgetOtherTestsScreens() {
		CouponsService.allActivity.clear();
	}

	@After
	public void stop() {
		phone.stopServices();
	}

	/** 火锅 names the shop of 325 and 321 (川味坊火锅). */
	@Test
	public void aHotKeywordSearchesTheCity() {
		CouponsManualSearch search = open();
		// The first cell of the hot-keyword grid; tapping it fills the box with 火锅 and searches.
		View hotpot = ((GridView) search.findViewById(R.id.grid)).getChildAt(0).findViewById(R.id.search1);
		hotpot.performClick();
		phone.idle(1500);
		assertEquals("火锅", ((EditText) search.findViewById(R.id.search)).getText().toString());
		assertEquals(List.of(325L, 321L), couids((ListView) search.findViewById(R.id.pocket_listview)));
	}

	/** 南山 names the district of 18 coupons (newest 325, oldest 327); "more" pages the last search, not the box. */
	@Test
	public void moreLoadsTheNextPageOfTheLastSearchAndAnEmptyBoxSearchesNothing() {
		CouponsManualSearch search = open();
		EditText box = (EditText) search.findViewById(R.id.search);
		ListView list = (ListView) search.findViewById(R.id.pocket_listview);
		box.setText("南山");
		search.findViewById(R.id.searchButton).performClick();
		phone.idle(1500);
		// A first page holds 15 of the 18 南山 coupons.
		assertEquals(15, couids(list).size());
		// Changing the box before more does not change the query: the next page is still 南山, 15 +
		// 3 = 18, ending with the oldest, 327, after which the more button hides.
		box.setText("影城");
		search.findViewById(R.id.submission).performClick();
		phone.idle(1500);
		assertEquals(18, couids(list).size());
		assertEquals(327L, (long) couids(list).get(17));
		assertEquals(View.GONE, search.findViewById(R.id.submission).getVisibility());

		box.setText("");
		search.findViewById(R.id.searchButton).performClick();
		// The empty box gets its toast without any idle, and the list is left empty.
		assertEquals(phone.app.getString(R.string.nothing), ShadowToast.getTextOfLatestToast());
		assertTrue(couids(list).isEmpty());
	}

	private CouponsManualSearch open() {
		Main main = Home.open(phone);
		main.findViewById(R.id.search).performClick();
		CouponsManualSearch search = phone.follow();
		phone.idle(300);
		return search;
	}
}
