/*
 * Covers the VIP card screens of the Mine tab. Two tests log in as the existing holder and read
 * one card's detail, records, levels and shop; two others make a new user, receive a card onto one
 * of its bank cards, then transfer it. detail reopens my cards and clicks the 川味坊火锅 row each time
 * it is called, so a test can read the detail again after a change. submit clears the toast record
 * before clicking, so its wait ends on that submit's toast.
 */
package com.mitevex.coupons.ui.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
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

/** 我的会员卡 (MainActivity's Mine tab): a card's detail, records, levels and shops, and its transfer. */
@RunWith(RobolectricTestRunner.class)
public class VipCardsTest {
	private final Phone phone = new Phone();

	@After
	public void stop() {
		phone.stopServices();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** 我的会员卡 → the 川味坊火锅 card: its detail. */
	private MyVipDetail detail() {
		MyVipActivity mine = Mine.open(phone, R.id.my_vip_card);
		// The card list sits inside a MyScrollListView, so the click goes to its inner ListView.
		Mine.click(phone, ((MyScrollListView) mine.findViewById(R.id.my_vip_listview)).getListView(), "川味坊火锅");
		return phone.follow();
	}

	@Test
	public void aCardShowsItsRecords() {
		LoginV2.logIn(phone, Mine.HOLDER, LoginV2.PASSWORD);
		MyVipDetail detail = detail();
		assertEquals("绑定卡号:6222********4555(工商银行)", text(detail, R.id.vip_bankno_name));
		assertEquals("9折", text(detail, R.id.uvc_discount));
		detail.findViewById(R.id.look_record).performClick();
		RecordActivity records = phone.follow();
		assertEquals(List.of("消费120.00元 川味坊火锅 生日当天到店送果盘 使用时间：2014-02-14 19:00:00"),
				Mine.rows(phone, (ListView) records.findViewById(R.id.listview_record)));
		// The row shows 120.00 while the total shows 120.0, so the two are formatted differently.
		assertEquals("共消费120.0元", text(records, R.id.total_record));
	}

	@Test
	public void aCardShowsItsLevelsAndShops() {
		LoginV2.logIn(phone, Mine.HOLDER, LoginV2.PASSWORD);
		MyVipDetail detail = detail();
		detail.findViewById(R.id.rl_class_instraction).performClick();
		VipClassInstractionActivity levels = phone.follow();
		assertEquals(List.of("银卡 满足条件:0元<累计消费<1000元 优　　惠:9折", "金卡 满足条件:累计消费>1000元 优　　惠:8折"),
				Mine.rows(phone, (ListView) levels.findViewById(R.id.vipclass_instr)));
		detail.findViewById(R.id.rl_apply_shop).performClick();
		ApplyShopActivity shop = phone.follow();
		assertEquals("川味坊火锅(南山店)", text(shop, R.id.vip_name));
		assertEquals("0755-86000089", text(shop, R.id.tv_tel));
	}

	/** A new user's VIP card of 川味坊火锅 on the card no, received from the merchant page. */
	private void receive(String no) {
		// ReceiveTest.vipcard reaches the card choice; the bank card row is found by its masked
		// number.
		SelectCardBindActivity select = ReceiveTest.vipcard(phone);
		Mine.click(phone, (ListView) select.findViewById(R.id.listview_bind_bank_card), Mine.masked(no));
		// Waiting until the choice screen finishes makes sure receiving is done before the next
		// screen is followed.
		LoginV2.waitFor(phone, select::isFinishing);
		phone.follow();
	}

	private String submit(VipTransferActivity transfer) {
		// Without this reset a toast from before the click would end the wait at once.
		ShadowToast.reset();
		transfer.findViewById(R.id.bt_submit).performClick();
		LoginV2.waitFor(phone, () -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void transfersTheCardToAnotherOwnCard() {
		String cmb = Mine.cardNo(Mine.CMB), icbc = Mine.cardNo(Mine.ICBC);
		// The new user holds two bank cards: the card is received on cmb and moved to icbc.
		Mine.newUser(phone, cmb, icbc);
		receive(cmb);
		MyVipDetail detail = detail();
		detail.findViewById(R.id.rl_transfer).performClick();
		VipTransferActivity transfer = phone.follow();
		Mine.click(phone, (ListView) transfer.findViewById(R.id.listview_bank_list), Mine.masked(icbc));
		assertEquals("会员卡已转到所选银行卡", submit(transfer));
		assertTrue(transfer.isFinishing());
		// detail() reopens the list, so the bound number is read again after the transfer.
		assertEquals("绑定卡号:" + Mine.masked(icbc) + "(工商银行)", text(detail(), R.id.vip_bankno_name));
	}

	@Test
	public void transfersTheCardToAPersonByMobile() {
		String cmb = Mine.cardNo(Mine.CMB);
		Mine.newUser(phone, cmb);
		receive(cmb);
		MyVipDetail detail = detail();
		detail.findViewById(R.id.rl_transfer).performClick();
		VipTransferActivity transfer = phone.follow();
		transfer.findViewById(R.id.transfer_other).performClick();
		((EditText) transfer.findViewById(R.id.ed_phone)).setText(LoginV2.newMobile());
		((EditText) transfer.findViewById(R.id.ed_bankno)).setText("6225880000009012");
		// A freshly made mobile has no account, so the transfer is refused; the same form then
		// goes to a registered number.
		assertEquals("该手机号尚未注册", submit(transfer));
		((EditText) transfer.findViewById(R.id.ed_phone)).setText("13900139002");
		assertEquals("会员卡已转让", submit(transfer));
		// Cleared so the wait below ends on the toast of the list that opens next.
		ShadowToast.reset();
		MyVipActivity mine = Mine.open(phone, R.id.my_vip_card);
		LoginV2.waitFor(phone, () -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("已全部加载", ShadowToast.getTextOfLatestToast());
		// The count less one is zero, so apart from one extra row the list holds no card after the
		// transfer.
		assertEquals(0, ((MyScrollListView) mine.findViewById(R.id.my_vip_listview)).getListView().getAdapter().getCount() - 1);
	}
}
