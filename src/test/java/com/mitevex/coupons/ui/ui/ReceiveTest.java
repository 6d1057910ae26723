/*
 * Walks from a merchant page through a coupon or VIP card detail to SelectCardBindActivity and
 * picks a bound card. It then checks the answering toast, the list that follows, and the refusal
 * when the same card is chosen again. coupon and vipcard are static so MyCouponsTest can reuse the
 * same path, and both return the chooser as phone.follow gives it. Each test registers a new user
 * with its own cards, so the first take meets no earlier one.
 */
package com.mitevex.coupons.ui.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.mitevex.coupons.ui.R;
import com.mitevex.coupons.ui.testsupport.LoginV2;
import com.mitevex.coupons.ui.testsupport.Phone;
import com.mitevex.coupons.ui.view.MyScrollListView;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A merchant page's receive buttons (coupon, VIP card) → SelectCardBindActivity: the card chosen takes it. */
@RunWith(RobolectricTestRunner.class)
public class ReceiveTest {
	private final Phone phone = new Phone();

	@After
	public void stop() {
		phone.stopServices();
	}

	/** Taps the card row whose number is no; the toast that answers. */
	private String choose(SelectCardBindActivity select, String no) {
		// Resets before the tap, so the wait ends on this tap's toast and not on a leftover.
		ShadowToast.reset();
		// Rows are matched by the masked card number the chooser shows.
		Mine.click(phone, (ListView) select.findViewById(R.id.listview_bind_bank_card), Mine.masked(no));
		LoginV2.waitFor(phone, () -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	/** 川味坊火锅(福田店)'s coupon 满100减20 → 领取: the card chooser. */
	static SelectCardBindActivity coupon(Phone phone) {
		ShopInfoActivity page = Mine.shop(phone);
		// The coupon row is found by its text, and tapping it opens the coupon's detail.
		Mine.click(phone, (ListView) page.findViewById(R.id.listview_coupons), "满100减20");
		ShopCouponDetailActivity coupon = phone.follow();
		coupon.findViewById(R.id.receive_coupon).performClick();
		return phone.follow();
	}

	/** 川味坊火锅(福田店)'s VIP card → 领取: the card chooser. */
	static SelectCardBindActivity vipcard(Phone phone) {
		ShopInfoActivity page = Mine.shop(phone);
		Mine.click(phone, (ListView) page.findViewById(R.id.listview_cards), "9折");
		ShopCardDetailActivity card = phone.follow();
		card.findViewById(R.id.get_vip_card).performClick();
		return phone.follow();
	}

	@Test
	public void aCouponGoesOntoTheChosenCardOnce() {
		String no = Mine.cardNo(Mine.CMB);
		// The chosen card is bound second, so the tap has to match by number and not simply take
		// the first row.
		Mine.newUser(phone, Mine.cardNo(Mine.ICBC), no);
		SelectCardBindActivity select = coupon(phone);
		// The chooser's title is the merchant's name.
		assertEquals("川味坊火锅(福田店)", ((TextView) select.findViewById(R.id.tv_title_bar_name)).getText().toString());
		assertEquals("优惠券领取成功", choose(select, no));
		assertTrue(select.isFinishing());
		MyCouponsActivity mine = phone.follow();
		assertEquals(List.of("未使用 川味坊火锅 满100减20 有限期至：2030-12-31"),
				Mine.rows(phone, ((MyScrollListView) mine.findViewById(R.id.my_coupons_listview)).getListView()));
		// Going down the whole path again and choosing the same card is refused.
		assertEquals("所选银行卡已领取该优惠券或不适用该优惠券", choose(coupon(phone), no));
	}

	@Test
	public void aVipCardGoesOntoTheChosenCardOnce() {
		String no = Mine.cardNo(Mine.ICBC);
		Mine.newUser(phone, no);
		SelectCardBindActivity select = vipcard(phone);
		assertEquals("会员卡领取成功", choose(select, no));
		// A taken VIP card leads on to MyVipActivity, which lists it with its validity range.
		MyVipActivity mine = phone.follow();
		assertEquals(List.of("川味坊火锅 9折 有效期:2014-01-01至2030-12-31"),
				Mine.rows(phone, ((MyScrollListView) mine.findViewById(R.id.my_vip_listview)).getListView()));
		// The same path again on the same card is refused as already taken.
		assertEquals("您已领取过该会员卡", choose(vipcard(phone), no));
	}
}
