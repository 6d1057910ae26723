package com.mitevex.coupons.ui.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.mitevex.coupons.server.CouponsService;
import com.mitevex.coupons.ui.R;
import com.mitevex.coupons.ui.pocket.CouponsMyCoupons;
import com.mitevex.coupons.ui.pocket.CouponsPocket;
import com.mitevex.coupons.ui.pocket.CouponsPocketIntroduce;
import com.mitevex.coupons.ui.pocket.EditPocketCoupons;
import com.mitevex.coupons.ui.testsupport.Phone;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * My coupons (Me → 我的优惠券, ui.pocket.CouponsMyCoupons) by state, and the pocket with its editor. User
 * 13700137003 holds coupons in every state: 满100减20 unused; 消费满200元送环保购物袋 and 生日当天到店送果盘 used;
 * 春节档观影立减10元 (expired 2014-02-28) on two cards.
 */
@RunWith(RobolectricTestRunner.class)
public class PocketTest {
	private final Phone phone = new Phone();

	@After
	public void stop() {
		phone.stopServices();
		CouponsService.allActivity.clear();
	}

	/** Each tab lists the coupons of its state only (used and expired from their dates); 使用说明 opens the introduction. */
	@Test
	public void tabsListCouponsByState() {
		CouponsMyCoupons pocket = pocket(Me.open(phone, PointsTest.POCKET_USER));
		List<String> unused = coupons(tab(pocket, 0, R.id.neveruse_listview));
		List<String> used = coupons(tab(pocket, R.id.radio_button1, R.id.used_listview));
		List<String> expired = coupons(tab(pocket, R.id.radio_button2, R.id.expire_listview));
		assertTrue(unused.contains("川味坊火锅 满100减20 工商银行"));
		assertTrue(used.contains("悦购百货 消费满200元送环保购物袋 工商银行"));
		assertTrue(expired.contains("星光影城 春节档观影立减10元 工商银行"));
		for (String c : unused) assertFalse(used.contains(c) || expired.contains(c));
		for (String c : used) assertFalse(expired.contains(c));
		View row = ((ListView) pocket.findViewById(R.id.used_listview)).getAdapter().getView(used.indexOf(
				"悦购百货 消费满200元送环保购物袋 工商银行"), null, null);
		assertEquals("消费:236元", ((TextView) row.findViewById(R.id.coupons_distance)).getText().toString());
		pocket.findViewById(R.id.introduceButton).performClick();
		assertTrue(phone.follow() instanceof CouponsPocketIntroduce);
	}

	/** The pocket lists every state; its editor offers used and expired coupons for deletion, never an unused one. */
	@Test
	public void pocketEditorDeletesUsedAndExpiredOnly() {
		Me.open(phone, PointsTest.POCKET_USER);
		CouponsPocket pocket = phone.open(new Intent(phone.app, CouponsPocket.class));
		phone.idle(1500);
		ListView all = (ListView) pocket.findViewById(R.id.pocket_listview);
		assertTrue(coupons(all).containsAll(List.of("川味坊火锅 满100减20 工商银行", "川味坊火锅 生日当天到店送果盘 工商银行",
				"星光影城 春节档观影立减10元 招商银行")));
		pocket.findViewById(R.id.title_right).performClick();
		EditPocketCoupons edit = phone.follow();
		ListView rows = (ListView) edit.findViewById(R.id.pocket_listview);
		List<String> shown = coupons(rows);
		assertEquals(View.GONE, rows.getAdapter().getView(shown.indexOf("川味坊火锅 满100减20 工商银行"), null, null)
				.findViewById(R.id.checkbox).getVisibility());
		for (String gone : List.of("川味坊火锅 生日当天到店送果盘 工商银行", "星光影城 春节档观影立减10元 招商银行")) {
			rows.getAdapter().getView(shown.indexOf(gone), null, null).findViewById(R.id.checkbox).performClick();
			phone.idle(100);
		}
		edit.findViewById(R.id.title_right).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		phone.idle(3000);
		List<String> left = coupons(rows);
		assertFalse(left.contains("川味坊火锅 生日当天到店送果盘 工商银行"));
		assertFalse(left.contains("星光影城 春节档观影立减10元 招商银行"));
		assertTrue(left.containsAll(List.of("川味坊火锅 满100减20 工商银行", "星光影城 春节档观影立减10元 工商银行")));
	}

	/** 删除所选 shows on the used tab and deletes the used coupon checked there (工行积分抵现, used 2014-02-17). */
	@Test
	public void usedTabDeletesTheCheckedCoupon() {
		CouponsMyCoupons pocket = pocket(Me.open(phone, PointsTest.POCKET_USER));
		ListView used = tab(pocket, R.id.radio_button1, R.id.used_listview);
		int row = coupons(used).indexOf("丽颜美容 500积分抵50元 工商银行");
		used.getAdapter().getView(row, null, used).findViewById(R.id.checkbox).performClick();
		phone.idle(100);
		assertTrue(pocket.findViewById(R.id.title_right).isShown());
		pocket.findViewById(R.id.title_right).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		phone.idle(3000);
		assertFalse(coupons(used).contains("丽颜美容 500积分抵50元 工商银行"));
		assertTrue(coupons(used).contains("悦购百货 消费满200元送环保购物袋 工商银行"));
	}

	/** A checked coupon's box follows the coupon when rows are rebuilt or recycled, so what shows checked is what 删除所选 deletes. */
	@Test
	public void checkedBoxFollowsItsCouponAcrossRecycledRows() {
		CouponsMyCoupons pocket = pocket(Me.open(phone, PointsTest.POCKET_USER));
		ListView used = tab(pocket, R.id.radio_button1, R.id.used_listview);
		int row = coupons(used).indexOf("丽颜美容 500积分抵50元 工商银行");
		View view = used.getAdapter().getView(row, null, used);
		view.findViewById(R.id.checkbox).performClick();
		phone.idle(100);
		assertFalse(((CheckBox) used.getAdapter().getView(row == 0 ? 1 : 0, view, used).findViewById(R.id.checkbox)).isChecked());
		assertTrue(((CheckBox) used.getAdapter().getView(row, null, used).findViewById(R.id.checkbox)).isChecked());
	}

	/** Me's 我的优惠券 (the unused tab loaded). */
	private CouponsMyCoupons pocket(CouponsMore me) {
		while (shadowOf(phone.app).getNextStartedActivity() != null) ;
		me.findViewById(R.id.mycoupons_linear).performClick();
		CouponsMyCoupons pocket = phone.follow();
		phone.idle(1500);
		return pocket;
	}

	/** Switches to the tab of that radio button (0: stay) and waits for its list. */
	private ListView tab(CouponsMyCoupons pocket, int radio, int listId) {
		if (radio != 0) {
			pocket.findViewById(radio).performClick();
			phone.idle(1500);
		}
		return (ListView) pocket.findViewById(listId);
	}

	/** Each listed coupon: its shop, discount and card's bank. */
	private static List<String> coupons(ListView list) {
		List<String> out = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			out.add(text(row, R.id.coupons_title) + " " + text(row, R.id.coupons_content) + " "
					+ text(row, row.findViewById(R.id.card_name) != null ? R.id.card_name : R.id.coupons_address));
		}
		return out;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
