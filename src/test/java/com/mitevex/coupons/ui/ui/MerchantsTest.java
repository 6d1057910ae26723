/*
 * Opens CategoryMerchantActivity from Home's category pager or card grid, then works its filter
 * bar, offer popup and sort popup, checking the shop list after each step and following rows to
 * their detail screens. category() and card() each call LoginV2.ready, open Home, click a grid
 * item and take the started screen from the Phone. panel() and popup() click a bar and read their
 * lists from the latest PopupWindow, so each call must come right after the click that opens that
 * popup. Expected distances and orders follow from the fixed location and shop data in the class
 * comment.
 */
package com.mitevex.coupons.ui.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mitevex.coupons.ui.R;
import com.mitevex.coupons.ui.application.BaseApplication;
import com.mitevex.coupons.ui.bean.ShopInfo;
import com.mitevex.coupons.ui.map.AddressMapActivity;
import com.mitevex.coupons.ui.map.NaviStartActivity;
import com.mitevex.coupons.ui.testsupport.LoginV2;
import com.mitevex.coupons.ui.testsupport.Phone;
import com.mitevex.coupons.ui.testsupport.Rows;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Browsing merchants from Home (CategoryMerchantActivity): a category of the grid, or the group-buys, VIP
 * cards and coupons of the cards; the category and area panels, the offer filter and the sort. The user is
 * located in 深圳 (stubs/location.properties), where the server replacement has 福田店 2.9 km away, 车公庙店
 * 3.4 km, 南山店 10.7 km and 蛇口店 16 km.
 */
@RunWith(RobolectricTestRunner.class)
public class MerchantsTest {
	private final Phone phone = new Phone();

	@After
	public void stop() {
		phone.stopServices();
	}

	/** Home's category grid: page 0 or 1 of the pager, the item on that page. */
	private CategoryMerchantActivity category(int page, int item) {
		LoginV2.ready(phone);
		MainActivity main = phone.open(new Intent(phone.app, MainActivity.class));
		((GridView) ((ViewPager) main.findViewById(R.id.vp_home_content_pager)).getChildAt(page)).performItemClick(null, item, item);
		return phone.follow();
	}

	/** Home's cards (0 团购, 1 会员卡, 2 优惠券). */
	private CategoryMerchantActivity card(int item) {
		LoginV2.ready(phone);
		MainActivity main = phone.open(new Intent(phone.app, MainActivity.class));
		((GridView) main.findViewById(R.id.gb_category_card)).performItemClick(null, item, item);
		return phone.follow();
	}

	private List<String> shops(CategoryMerchantActivity cm) {
		// Gives names only, without the distance and spend that Rows.of adds to each row.
		return Rows.names(phone, Rows.paged(cm, R.id.listview_merchant));
	}

	/** Opens panel i of the filter bar (0 分类, 1 商圈) and gives its left and right lists. */
	private ListView[] panel(CategoryMerchantActivity cm, int i) {
		((ViewGroup) cm.findViewById(R.id.expandtabview)).getChildAt(i).performClick();
		// Lists are read from the latest popup, so calling panel again reopens it and returns
		// fresh lists, as the tests do after each choice.
		PopupWindow pop = shadowOf(phone.app).getLatestPopupWindow();
		return new ListView[] {(ListView) pop.getContentView().findViewById(R.id.listView_left),
				(ListView) pop.getContentView().findViewById(R.id.listView2)};
	}

	/** Opens the sort or the offer popup (by its bar) and gives its list. */
	private ListView popup(CategoryMerchantActivity cm, int bar) {
		cm.findViewById(bar).performClick();
		// Both popups use the same list id, so the bar id alone decides which popup's list comes
		// back.
		return (ListView) shadowOf(phone.app).getLatestPopupWindow().getContentView().findViewById(R.id.lv_signal_popup);
	}

	@Test
	public void aHomeCategoryListsItsShopsWithTheirDistanceAndOpensOne() {
		CategoryMerchantActivity cm = category(0, 0);
		// Grid item 0 on page 0 passes category id 1 as a String extra, and its list holds the two
		// 川味坊火锅 shops, nearest first.
		assertEquals("1", cm.getIntent().getStringExtra("id"));
		ListView list = Rows.paged(cm, R.id.listview_merchant);
		assertEquals(List.of("川味坊火锅(福田店) / 2.90km / 人均￥80", "川味坊火锅(南山店) / 10.7km / 人均￥80"), Rows.of(phone, list));
		// Position 1 is 南山店, so the shopRes JSON of the started ShopInfoActivity must parse to
		// shop id 89.
		list.performItemClick(null, 1, 1);
		Intent next = shadowOf(phone.app).getNextStartedActivity();
		assertEquals(ShopInfoActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("89", BaseApplication.gson.fromJson(next.getStringExtra("shopRes"), ShopInfo.class).getShopid());
	}

	@Test
	public void theAreaAndCategoryPanelsNarrowTheList() {
		CategoryMerchantActivity cm = category(0, 0);
		assertEquals(List.of("川味坊火锅(福田店)", "川味坊火锅(南山店)"), shops(cm));
		ListView[] area = panel(cm, 1);
		Rows.tap(area[0], 1);// 福田区
		// The right list's items are the area names themselves, read straight from the adapter.
		assertEquals(List.of("华强北", "车公庙"), List.of(area[1].getAdapter().getItem(0), area[1].getAdapter().getItem(1)));
		Rows.tap(area[1], 0);
		// Choosing 华强北 leaves only 福田店 and writes the area name onto the bar's second tab.
		assertEquals(List.of("川味坊火锅(福田店)"), shops(cm));
		assertEquals("华强北", ((TextView) ((ViewGroup) cm.findViewById(R.id.expandtabview)).getChildAt(1)).getText().toString());
		// Reopening the panel and tapping left row 0 clears the area, which brings both shops
		// back.
		Rows.tap(panel(cm, 1)[0], 0);// 全部区域
		assertEquals(List.of("川味坊火锅(福田店)", "川味坊火锅(南山店)"), shops(cm));
		ListView[] category = panel(cm, 0);
		Rows.tap(category[0], 2);// 娱乐: 全部, KTV, 电影院
		assertEquals(3, category[1].getAdapter().getCount());
		// Index 2 of 全部, KTV and 电影院 is 电影院, which leaves the one cinema. Choosing 全部分类 afterwards
		// lists all four shops, not just those of the grid item.
		Rows.tap(category[1], 2);
		assertEquals(List.of("星光影城(车公庙店)"), shops(cm));
		Rows.tap(panel(cm, 0)[0], 0);// 全部分类
		assertEquals(List.of("川味坊火锅(福田店)", "川味坊火锅(南山店)", "星光影城(车公庙店)", "悦购百货(蛇口店)"), shops(cm));
	}

	@Test
	public void theOfferFilterKeepsTheShopsWithOneOfTheChosenOffers() {
		CategoryMerchantActivity cm = category(0, 0);
		assertEquals(2, shops(cm).size());
		ListView offers = popup(cm, R.id.ll_category_merchant_filter);// 券 卡 团 银
		// Position 2 is 团. The choice only applies once bt_popup in the latest popup is clicked,
		// and then only 福田店 stays.
		offers.performItemClick(null, 2, 2);
		shadowOf(phone.app).getLatestPopupWindow().getContentView().findViewById(R.id.bt_popup).performClick();
		assertEquals(List.of("川味坊火锅(福田店)"), shops(cm));
	}

	@Test
	public void theSortOrdersTheShopsByDistanceRatingOrNewness() {
		CategoryMerchantActivity cm = category(1, 9);// 全部
		// The 全部 item passes id 0 and lists all four shops in the server's order before any sort.
		assertEquals("0", cm.getIntent().getStringExtra("id"));
		assertEquals(List.of("川味坊火锅(福田店)", "川味坊火锅(南山店)", "星光影城(车公庙店)", "悦购百货(蛇口店)"), shops(cm));
		popup(cm, R.id.ll_category_merchant_sort).performItemClick(null, 1, 1);// 距离最近
		// The distances are 2.9, 3.4, 10.7 and 16 km, as given in the class comment.
		assertEquals(List.of("川味坊火锅(福田店)", "星光影城(车公庙店)", "川味坊火锅(南山店)", "悦购百货(蛇口店)"), shops(cm));
		assertEquals("距离最近", ((TextView) cm.findViewById(R.id.tv_category_merchant_sort)).getText().toString());
		popup(cm, R.id.ll_category_merchant_sort).performItemClick(null, 2, 2);// 好评优先: 4.5, 3.5, none, none
		// The two unrated shops follow the rated ones, with 南山店 still before 蛇口店.
		assertEquals(List.of("星光影城(车公庙店)", "川味坊火锅(福田店)", "川味坊火锅(南山店)", "悦购百货(蛇口店)"), shops(cm));
		popup(cm, R.id.ll_category_merchant_sort).performItemClick(null, 3, 3);// 最新上线
		// Newest first is exactly the reverse of the unsorted 全部 order.
		assertEquals(List.of("悦购百货(蛇口店)", "星光影城(车公庙店)", "川味坊火锅(南山店)", "川味坊火锅(福田店)"), shops(cm));
	}

	@Test
	public void theGroupBuyCardListsTheDealsOfTheCityAndOpensOne() {
		CategoryMerchantActivity cm = card(0);
		// Card 0 titles the screen 团购 and lists deals instead of shops, so Rows.names gives the
		// deal names.
		assertEquals("团购", ((TextView) cm.findViewById(R.id.tv_title_bar_name)).getText().toString());
		ListView list = Rows.paged(cm, R.id.listview_merchant);
		assertEquals(List.of("双人火锅套餐", "单人午市套餐", "2D电影单人票"), Rows.names(phone, list));
		// Position 2 is the cinema ticket. Its detail page fills after Rows.loaded, showing price
		// 39.9 and a header for the same shop's other deals.
		list.performItemClick(null, 2, 2);
		ShopDetailActivity deal = phone.follow();
		Rows.loaded(phone);
		assertEquals("39.9", ((TextView) deal.findViewById(R.id.shop_sale_price)).getText().toString());
		assertEquals("星光影城(车公庙店)其他团购", ((TextView) deal.findViewById(R.id.tv_other)).getText().toString());
	}

	@Test
	public void theVipCardListsTheProgrammesOfTheCityAndOpensOne() {
		CategoryMerchantActivity cm = card(1);
		ListView list = Rows.paged(cm, R.id.listview_merchant);
		// 深圳 has a single VIP programme, and its row reads shop, discount and validity.
		assertEquals(List.of("川味坊火锅 / 9折 / 有效期:2014-01-01至2030-12-31"), Rows.of(phone, list));
		list.performItemClick(null, 0, 0);
		ShopCardDetailActivity vip = phone.follow();
		assertEquals("最高可享受9折", ((TextView) vip.findViewById(R.id.vip_discount_info)).getText().toString());
	}

	@Test
	public void theCouponCardListsTheCouponsOfTheCityAndOpensOneWithItsShopAndTheWayThere() {
		CategoryMerchantActivity cm = card(2);
		ListView list = Rows.paged(cm, R.id.listview_merchant);
		List<String> rows = Rows.of(phone, list);
		// Coupon rows end in a distance with three decimals (2.906km), unlike the 2.90km of the
		// shop rows. The 北京 shop's coupons must not appear.
		assertEquals("川味坊火锅 / 满100减20 / 人均￥80 / 2.906km", rows.get(0));
		assertTrue(rows.toString(), rows.stream().noneMatch(r -> r.contains("丽颜美容")));// 北京的店
		popup(cm, R.id.ll_category_merchant_sort).performItemClick(null, 2, 2);// 好评优先
		// After the sort by rating, the first coupon is 星光影城's bank offer, and opening it shows
		// that shop's address.
		assertTrue(Rows.of(phone, list).get(0).startsWith("星光影城 / 刷招商银行信用卡8折"));
		list.performItemClick(null, 0, 0);
		ShopCouponInfoDetailActivity coupon = phone.follow();
		assertEquals("星光影城", ((TextView) coupon.findViewById(R.id.tv_title_bar_name)).getText().toString());
		assertEquals("深圳市福田区深南大道6008号", ((TextView) coupon.findViewById(R.id.tv_coupon_shop_address_name)).getText().toString());
		coupon.findViewById(R.id.rl_address).performClick();
		AddressMapActivity map = phone.follow();
		// The map's info window is requested with a null marker. Its start button opens the route
		// screen, whose title must give 车公庙店 at 3.40 km, its distance from the class comment.
		map.getInfoWindow(null).findViewById(R.id.start_loading_location).performClick();// 商户标记上的“到这里去”
		NaviStartActivity route = phone.follow();
		assertEquals("到星光影城(车公庙店)约3.40km", ((TextView) route.findViewById(R.id.tv_title_bar_name)).getText().toString());
	}

	@Test
	public void backWhileTheFilterBarStillLoadsClosesTheScreen() {
		CategoryMerchantActivity cm = category(0, 0);
		// Back is pressed straight after the screen opens, and the screen must still finish.
		cm.onBackPressed();
		assertTrue(cm.isFinishing());
	}
}
