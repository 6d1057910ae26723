/*
 * Walks the search hub through its hot-shop grid, a shop's coupon list with its more button, a
 * category row, and an area row through the first filter. Each step clicks, idles while the screen
 * loads, and takes the started Activity from phone.follow. The static allActivity list is cleared
 * before each test and services are stopped after it.
 */
package com.mitevex.coupons.ui;

import static com.mitevex.coupons.ui.testsupport.CouponRows.couids;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.mitevex.coupons.server.CouponsService;
import com.mitevex.coupons.ui.coupons.SearchSecondFilter;
import com.mitevex.coupons.ui.nearby.CouponsShopSearch;
import com.mitevex.coupons.ui.testsupport.Home;
import com.mitevex.coupons.ui.testsupport.Phone;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The search hub (CouponsSearch: hot shops by task 24, categories by task 16) and its first filter
 * (SearchFirstFilter), which nothing in the program starts: opened by their Intent in 深圳.
 */
@RunWith(RobolectricTestRunner.class)
public class CouponsSearchTest {
	private final Phone phone = new Phone();

	@Before
	public void forgetOtherTestsScreens() {
		// allActivity is static, so screens kept by earlier tests would otherwise still be in it.
		CouponsService.allActivity.clear();
	}

	@After
	public void stop() {
		phone.stopServices();
	}

	/**
	 * 深圳's most followed shops: 川味坊火锅 福田店, 悦购百货 蛇口店 (92: 16 coupons, newest 323, oldest 327), 星光影城
	 * 车公庙店, 川味坊火锅 南山店.
	 */
	@Test
	public void theHubSearchesByHotShopCategoryAndCounty() {
		Home.open(phone);
		CouponsSearch hub = phone.open(new Intent(phone.app, CouponsSearch.class));
		phone.idle(1500);
		GridView shops = (GridView) hub.findViewById(R.id.gridview);
		assertEquals(4, shops.getCount());
		shops.performItemClick(null, 1, 1);
		phone.idle(1500);
		CouponsShopSearch shop = phone.follow();
		assertEquals(92, shop.getIntent().getLongExtra("shopid", 0));
		ListView coupons = (ListView) shop.findViewById(R.id.pocket_listview);
		// Only 15 coupons show at first; the submission click loads the one that is left, and then
		// the button is hidden because nothing more remains.
		assertEquals(15, couids(coupons).size());
		shop.findViewById(R.id.submission).performClick();
		phone.idle(1500);
		assertEquals(16, couids(coupons).size());
		assertEquals(327L, (long) couids(coupons).get(15));
		assertEquals(View.GONE, shop.findViewById(R.id.submission).getVisibility());

		ListView rows = (ListView) hub.findViewById(R.id.listview);
		rows.performItemClick(null, 2, 2); // 餐饮美食
		phone.idle(1500);
		SearchSecondFilter food = phone.follow();
		phone.idle(1500);
		assertEquals(List.of(325L, 321L), couids((ListView) food.findViewById(R.id.search_listview)));
		food.findViewById(R.id.title_left).performClick(); // 返回
		// Runs food's onDestroy by hand after its back click, so whatever it does on destroy has
		// finished before the next hub row is clicked.
		InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(food);

		rows.performItemClick(null, 0, 0); // 按区域
		SearchFirstFilter areas = phone.follow();
		((ListView) areas.findViewById(R.id.search_listview)).performItemClick(null, 1, 1); // 福田区
		phone.idle(1500);
		// follow is given areas here, the screen on which the 福田区 row was clicked.
		SearchSecondFilter futian = phone.follow(areas);
		phone.idle(1500);
		assertEquals(List.of(325L, 322L, 321L), couids((ListView) futian.findViewById(R.id.search_listview)));
	}
}
