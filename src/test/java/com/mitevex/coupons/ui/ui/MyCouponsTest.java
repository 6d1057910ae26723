/*
 * Checks the coupon list reached from MainActivity's Mine tab. It covers a holder account's
 * coupons split across the unused, used and expired tabs, and a coupon's detail screen that takes
 * the coupon again onto a second bound card. Rows are read as joined strings through Mine.rows, so
 * one assertion compares a whole list. The second test first takes a coupon through
 * ReceiveTest.coupon, then goes from the detail screen back to the card chooser.
 */
package com.mitevex.coupons.ui.ui;

import static org.junit.Assert.assertEquals;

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

/** 我的优惠券 (MainActivity's Mine tab): the coupons held by state, a coupon's detail and taking it onto another card. */
@RunWith(RobolectricTestRunner.class)
public class MyCouponsTest {
	private final Phone phone = new Phone();

	@After
	public void stop() {
		phone.stopServices();
	}

	/**
	 * The rows live in the ListView inside the MyScrollListView wrapper, so the inner list is
	 * read, not the wrapper.
	 */
	private List<String> coupons(MyCouponsActivity mine) {
		return Mine.rows(phone, ((MyScrollListView) mine.findViewById(R.id.my_coupons_listview)).getListView());
	}

	/** The tab clicked, its rows once the answer came. */
	private List<String> tab(MyCouponsActivity mine, int id) {
		ShadowToast.reset();
		mine.findViewById(id).performClick();
		// Waits a fixed 500 on the phone before reading, so the rows are the ones filled in after
		// the tab's answer.
		phone.idle(500);
		return coupons(mine);
	}

	@Test
	public void theTabsListTheCouponsOfTheirState() {
		LoginV2.logIn(phone, Mine.HOLDER, LoginV2.PASSWORD);
		MyCouponsActivity mine = Mine.open(phone, R.id.my_coupons);
		// The screen opens on the unused tab, which holds a single coupon for this account.
		assertEquals(List.of("未使用 川味坊火锅 满100减20 有限期至：2030-12-31"), coupons(mine));
		assertEquals(List.of("已使用 星光影城 刷招商银行信用... 有限期至：2030-12-31", "已使用 川味坊火锅 生日当天到店送... 有限期至：2030-12-31"),
				tab(mine, R.id.my_coupons_used));
		assertEquals(List.of("已过期 星光影城 春节档观影立减... 有限期至：2014-02-28"), tab(mine, R.id.my_coupons_overdate));
	}

	@Test
	public void aCouponsDetailTakesItOntoAnotherCard() {
		// Two bound cards, so the same coupon can be taken first on one and then on the other.
		String cmb = Mine.cardNo(Mine.CMB), icbc = Mine.cardNo(Mine.ICBC);
		Mine.newUser(phone, cmb, icbc);
		SelectCardBindActivity select = ReceiveTest.coupon(phone);
		Mine.click(phone, (ListView) select.findViewById(R.id.listview_bind_bank_card), Mine.masked(cmb));
		// Choosing a card finishes the chooser, and the activity that follows is
		// MyCouponsActivity.
		LoginV2.waitFor(phone, select::isFinishing);
		MyCouponsActivity mine = phone.follow();
		Mine.click(phone, ((MyScrollListView) mine.findViewById(R.id.my_coupons_listview)).getListView(), "川味坊火锅");
		MyShopCouponDetail detail = phone.follow();
		// The detail names the bank of the card the coupon was first taken on, and shows that card
		// masked as in the chooser.
		assertEquals("招商银行", ((TextView) detail.findViewById(R.id.bind_coupon_bank_name)).getText().toString());
		assertEquals(Mine.masked(cmb), ((TextView) detail.findViewById(R.id.bind_bank_no)).getText().toString());
		detail.findViewById(R.id.more_bind).performClick();
		select = phone.follow();
		ShadowToast.reset();
		// Taking the coupon onto the second card is accepted, while the same card twice is refused
		// in ReceiveTest.
		Mine.click(phone, (ListView) select.findViewById(R.id.listview_bind_bank_card), Mine.masked(icbc));
		LoginV2.waitFor(phone, select::isFinishing);
		assertEquals("优惠券领取成功", ShadowToast.getTextOfLatestToast());
		mine = phone.follow();
		// Two rows now, one for each card that holds the coupon.
		assertEquals(2, coupons(mine).size());
	}
}
