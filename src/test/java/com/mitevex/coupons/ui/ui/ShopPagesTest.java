/*
 * Drives a merchant's page and the screens it opens under Robolectric, checking the texts and
 * lists each screen shows. Most tests reach the page through shop, which needs its steps in a
 * fixed order: get the login ready, open MainActivity, wait until the like list has an adapter,
 * click a row, follow to the new activity, then wait for its rows to load. The detail screens are
 * opened by clicking a list on that page and taking the activity phone.follow returns. The review
 * test opens CommentActivity straight from an intent to walk every page of reviews.
 */
package com.mitevex.coupons.ui.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.mitevex.coupons.ui.R;
import com.mitevex.coupons.ui.map.AddressMapActivity;
import com.mitevex.coupons.ui.map.NaviStartActivity;
import com.mitevex.coupons.ui.testsupport.LoginV2;
import com.mitevex.coupons.ui.testsupport.Phone;
import com.mitevex.coupons.ui.testsupport.Rows;

import java.util.HashSet;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * A merchant's page (ShopInfoActivity, opened from Home's "you may like" list) and the screens it opens:
 * a coupon, a group-buy with its reviews and description, a VIP card, the map and the route.
 */
@RunWith(RobolectricTestRunner.class)
public class ShopPagesTest {
	/**
	 * JUnit makes a new instance for each test method, so each test gets its own Phone.
	 */
	private final Phone phone = new Phone();

	@After
	public void stop() {
		// Runs after every test, pass or fail, so services a test started end with that test.
		phone.stopServices();
	}

	/** The page of Home's shop i (nearest first: 0 福田店, 1 车公庙店, 2 南山店, 3 蛇口店). */
	private ShopInfoActivity shop(int i) {
		LoginV2.ready(phone);
		MainActivity main = phone.open(new Intent(phone.app, MainActivity.class));
		ListView like = (ListView) main.findViewById(R.id.listview_which_like);
		// performItemClick does nothing useful without an adapter, so this waits until the like
		// list has one.
		LoginV2.waitFor(phone, () -> like.getAdapter() != null);
		// Position and id are both i; the row view is null because only the list's click reaction
		// matters here.
		like.performItemClick(null, i, i);
		ShopInfoActivity info = phone.follow();
		// Waits for the shop page's lists to load so callers can read their rows at once.
		Rows.loaded(phone);
		return info;
	}

	/**
	 * The view must be a TextView; an id missing from that activity makes findViewById return null
	 * and this throws.
	 */
	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Opens item i of one of the page's offer lists. */
	private <T extends Activity> T open(Activity a, int list, int i) {
		((ListView) a.findViewById(list)).performItemClick(null, i, i);
		// T is inferred from the assignment, so expecting the wrong activity type fails with a
		// ClassCastException at the caller.
		return phone.follow();
	}

	@Test
	public void aShopsPageShowsItsInfoAndOffersEachOpeningItsDetail() {
		ShopInfoActivity info = shop(0);
		assertEquals("川味坊火锅(福田店)", text(info, R.id.tv_title_bar_name));
		assertEquals("人均￥80", text(info, R.id.tv_shop_info_name));
		assertEquals("深圳市福田区华强北路1001号", text(info, R.id.tv_shop_address_name));
		assertEquals("0755-83000088", text(info, R.id.tv_shop_phone_number));
		// Rows.names gives each list's row names in order: the shop's coupons, group buys, VIP
		// cards and bank offers.
		assertEquals(List.of("川味坊满100减20", "生日送果盘"), Rows.names(phone, (ListView) info.findViewById(R.id.listview_coupons)));
		assertEquals(List.of("双人火锅套餐", "单人午市套餐"), Rows.names(phone, (ListView) info.findViewById(R.id.listview_tuangos)));
		assertEquals(List.of("川味坊火锅"), Rows.names(phone, (ListView) info.findViewById(R.id.listview_cards)));
		assertEquals(List.of("工行卡满200减30"), Rows.names(phone, (ListView) info.findViewById(R.id.listview_bankacts)));

		ShopCouponDetailActivity coupon = open(info, R.id.listview_coupons, 0);
		assertEquals("满100减20", text(coupon, R.id.coupon_destrction));
		assertEquals("有效期：2014-01-01至2030-12-31", text(coupon, R.id.coupon_apply_time));
		assertFalse(coupon.findViewById(R.id.rl_address).isShown());// 商户的地址和电话不在这里显示
		ShopCardDetailActivity card = open(info, R.id.listview_cards, 0);
		assertEquals("最高可享受9折", text(card, R.id.vip_discount_info));
		BankCouponDetailActivity bank = open(info, R.id.listview_bankacts, 0);
		// The bank offer's detail fills in after it opens, so its rows must load before its name
		// is read.
		Rows.loaded(phone);
		assertEquals("刷工商银行卡满200减30", text(bank, R.id.tv_bank_coupon_name));
	}

	@Test
	public void aShopWithoutGroupBuysOrVipCardsHidesThoseParts() {
		ShopInfoActivity info = shop(3);
		assertEquals("悦购百货(蛇口店)", text(info, R.id.tv_title_bar_name));
		// GONE, not INVISIBLE: the empty group-buy and card sections take no space, while the
		// coupon section stays shown.
		assertEquals(View.GONE, info.findViewById(R.id.rl_shop_shop).getVisibility());
		assertEquals(View.GONE, info.findViewById(R.id.rl_shop_card).getVisibility());
		assertEquals(View.VISIBLE, info.findViewById(R.id.rl_shop_coupon).getVisibility());
		assertEquals(List.of("建行信用卡9折"), Rows.names(phone, (ListView) info.findViewById(R.id.listview_bankacts)));
	}

	@Test
	public void receivingACouponOrACardAsksToLogInFirstThenGoesToTheCardChoice() {
		ShopInfoActivity info = shop(0);
		ShopCouponDetailActivity coupon = open(info, R.id.listview_coupons, 0);
		// Points payment is refused in a dialog, so its error text is read from the latest dialog.
		coupon.findViewById(R.id.tv_score_pay).performClick();
		assertEquals("积分支付暂未开通，敬请期待", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.error_info)).getText().toString());
		coupon.findViewById(R.id.receive_coupon).performClick();
		// Not yet logged in, so receiving starts LoginActivity with type "2" instead of the card
		// choice.
		Intent login = shadowOf(phone.app).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals("2", login.getStringExtra("type"));

		// Once logged in, the same button on the same screen goes on to SelectCardBindActivity
		// with coupon id "321".
		LoginV2.logIn(phone, "13800138000", LoginV2.PASSWORD);
		coupon.findViewById(R.id.receive_coupon).performClick();
		Intent choice = shadowOf(phone.app).getNextStartedActivity();
		assertEquals(SelectCardBindActivity.class.getName(), choice.getComponent().getClassName());
		assertEquals("321", choice.getStringExtra("couId"));
		ShopCardDetailActivity card = open(info, R.id.listview_cards, 0);
		card.findViewById(R.id.get_vip_card).performClick();
		choice = shadowOf(phone.app).getNextStartedActivity();
		assertEquals(SelectCardBindActivity.class.getName(), choice.getComponent().getClassName());
		// The card travels as JSON text in the "res" extra; only its svcid field of 5 is checked.
		assertTrue(choice.getStringExtra("res").contains("\"svcid\":\"5\""));
	}

	@Test
	public void aGroupBuyShowsItsDealTheShopsOtherDealsItsReviewsAndItsDescription() {
		ShopDetailActivity deal = open(shop(0), R.id.listview_tuangos, 0);
		Rows.loaded(phone);
		assertEquals("双人火锅套餐", text(deal, R.id.tv_title_bar_name));
		assertEquals("99", text(deal, R.id.shop_sale_price));
		assertEquals("已售120份", text(deal, R.id.tv_had_sale));
		// The other deals leave out the one shown, so of the shop's two deals only 单人午市套餐 remains.
		ListView others = (ListView) deal.findViewById(R.id.listveiw_shop);
		assertEquals(List.of("单人午市套餐"), Rows.names(phone, others));

		deal.findViewById(R.id.rl_total_comment).performClick();
		CommentActivity comments = phone.follow();
		List<String> rows = Rows.of(phone, Rows.paged(comments, R.id.listview_comment));
		// Reviews come newest first, so the last two rows are the oldest, 2014-03-02 above
		// 2014-03-01.
		assertEquals(List.of("两卡用户 / 周末要排队，建议早点去。 / 2014-03-02 10:00:00", "优惠达人 / 锅底很香，服务热情。 / 2014-03-01 10:00:00"),
				rows.subList(rows.size() - 2, rows.size()));
		assertEquals(3.5f, ((RatingBar) comments.findViewById(R.id.total_comment)).getRating(), 0.01);

		deal.findViewById(R.id.detailed_description).performClick();
		DetailDecriptionActivity description = phone.follow();
		// Both WebViews load the same deal page for tid 7, one its intro part and one its warm
		// part.
		assertEquals("http://open.coupons.example/deal.html?part=intro&tid=7",
				shadowOf((WebView) description.findViewById(R.id.tuan_chat_info)).getLastLoadedUrl());
		assertEquals("http://open.coupons.example/deal.html?part=warm&tid=7",
				shadowOf((WebView) description.findViewById(R.id.buy_destraction)).getLastLoadedUrl());

		deal.findViewById(R.id.more_tuan_go).performClick();
		assertEquals("1", shadowOf(phone.app).getNextStartedActivity().getStringExtra("type"));
		// Choosing another deal finishes this detail screen and opens the chosen deal in a new
		// one.
		others.performItemClick(null, 0, 0);
		assertTrue(deal.isFinishing());
		assertEquals("单人午市套餐", text(phone.follow(), R.id.tv_title_bar_name));
	}

	@Test
	public void reviewsComeNewestFirstFivePerPageUntilTheLast() {
		LoginV2.ready(phone);
		// Opens reviews for shop id "13" straight from an intent, without a deal page.
		CommentActivity comments = phone.open(new Intent(phone.app, CommentActivity.class).putExtra("head_shopid", "13"));
		ListView list = Rows.paged(comments, R.id.listview_comment);
		List<String> rows = Rows.of(phone, list);
		assertEquals(5, rows.size());
		View more = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);// 列表底部的“加载更多”
		// The footer stays visible while pages remain; each scroll must add between one and five
		// rows, so a first page of 5 grows to at most 10.
		while (more.getVisibility() == View.VISIBLE) {
			int before = rows.size();
			Rows.scrollToEnd(phone, list);
			// Waits until the scroll has added rows, so the size check reads the new page.
			LoginV2.waitFor(phone, () -> Rows.of(phone, list).size() > before);
			rows = Rows.of(phone, list);
			assertTrue(rows.size() > before && rows.size() <= before + 5);
		}
		// No review may appear on two pages.
		assertEquals(rows.size(), new HashSet<>(rows).size());
		assertTrue(rows.get(rows.size() - 1).endsWith("座椅舒服。 / 2014-03-01 20:01:00"));
		// Scrolling past the last page and idling a second must leave the rows as they were.
		Rows.scrollToEnd(phone, list);
		phone.idle(1000);
		assertEquals(rows, Rows.of(phone, list));
	}

	@Test
	public void theMapShowsTheShopAndTheRouteScreenItsDistance() {
		ShopInfoActivity info = shop(0);
		info.findViewById(R.id.rl_shop_address).performClick();
		AddressMapActivity map = phone.follow();
		View window = map.getInfoWindow(null);// 点地图上的商户标记
		assertEquals("川味坊火锅(福田店)", ((TextView) window.findViewById(R.id.shop_name)).getText().toString());
		assertEquals("深圳市福田区华强北路1001号", ((TextView) window.findViewById(R.id.address_info)).getText().toString());
		window.findViewById(R.id.start_loading_location).performClick();
		NaviStartActivity route = phone.follow();
		// The route title names the shop and its distance in km.
		assertEquals("到川味坊火锅(福田店)约2.91km", text(route, R.id.tv_title_bar_name));
	}
}
