/*
 * Opens Brand street from Main, checks that a brand is shown, and clicks the grid's second cell to
 * reach that brand's shop. The shop screen must carry shopid 91 in its intent and show one of that
 * shop's coupons.
 */
package com.mitevex.coupons.ui.brand;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.GridView;

import com.mitevex.coupons.ui.R;
import com.mitevex.coupons.ui.main.Main;
import com.mitevex.coupons.ui.nearby.CouponsShopSearch;
import com.mitevex.coupons.ui.testsupport.Home;
import com.mitevex.coupons.ui.testsupport.Phone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Brand street (BrandStreet, apphotpic size 7), opened from Main's tile. */
@RunWith(RobolectricTestRunner.class)
public class BrandStreetTest {
	private final Phone phone = new Phone();

	@After
	public void stop() {
		phone.stopServices();
	}

	/** 深圳's brand street: 品牌街 (a list) and 星光影城 (shopid=91). */
	@Test
	public void aBrandOpensItsShopsCoupons() {
		Main main = Home.open(phone);
		main.findViewById(R.id.brand).performClick();
		BrandStreet brands = phone.follow();
		phone.idle(1500);
		assertTrue(String.join("\n", Phone.texts(brands)).contains("星光影城"));
		((GridView) brands.findViewById(R.id.gridview)).performItemClick(null, 1, 1);
		phone.idle(1500);
		CouponsShopSearch shop = phone.follow();
		phone.idle(500);
		assertEquals(91, shop.getIntent().getLongExtra("shopid", 0));
		assertTrue(String.join("\n", Phone.texts(shop)).contains("刷招商银行信用卡8折"));
	}
}
