package com.mitevex.coupons.ui.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.mitevex.coupons.server.CouponsService;
import com.mitevex.coupons.ui.R;
import com.mitevex.coupons.ui.testsupport.Login;
import com.mitevex.coupons.ui.testsupport.Phone;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * My points (Main's menu → Me → 我的积分): the points accounts, the journal, the auto-use switch and the card
 * the points are earned on. The seeded user's account is only read; user 13700137003's is changed.
 */
@RunWith(RobolectricTestRunner.class)
public class PointsTest {
	/** A user of the server's data whose points account these tests change. */
	static final String POCKET_USER = "13700137003";
	private final Phone phone = new Phone();

	@After
	public void stop() {
		phone.stopServices();
		CouponsService.allActivity.clear();
	}

	/** The seeded user's 招商银行积分 and its journal, newest first; 说明 opens the introduction. */
	@Test
	public void pointsAndTheirJournalOpenFromMe() {
		View row = row(points(Me.open(phone, Login.PHONE)), 0);
		assertEquals("招商银行积分：", text(row, R.id.top1));
		assertEquals("5000", text(row, R.id.top2));
		assertEquals("可用积分：4800，冻结积分：200", text(row, R.id.top3));
		assertEquals("6225********1234", text(row, R.id.center3));
		row.findViewById(R.id.top_line).performClick();
		phone.idle(1500);
		CouponsMyIntegralDetail journal = phone.follow();
		assertEquals(List.of("冻结积分 +200", "兑换优惠券 -200", "活动赠送 +2200", "消费返积分 +3000"),
				trades(journal, R.id.all_listview));
		journal.findViewById(R.id.title_right).performClick();
		assertTrue(phone.follow() instanceof CouponsMyIntegralIntroduce);
	}

	/** Income lists the trades that bring points in, pay those that take them away. */
	@Test
	public void journalTabsSplitIncomeFromPay() {
		View row = row(points(Me.open(phone, Login.PHONE)), 0);
		row.findViewById(R.id.top_line).performClick();
		phone.idle(1500);
		CouponsMyIntegralDetail journal = phone.follow();
		journal.findViewById(R.id.radio_button1).performClick();
		phone.idle(1500);
		assertEquals(List.of("冻结积分 +200", "活动赠送 +2200", "消费返积分 +3000"), trades(journal, R.id.income_listview));
		journal.findViewById(R.id.radio_button2).performClick();
		phone.idle(1500);
		assertEquals(List.of("兑换优惠券 -200"), trades(journal, R.id.pay_listview));
	}

	/** The switch flips the account's auto-use on the server, either way. */
	@Test
	public void autoUseSwitchesOnAndOff() {
		CouponsMore me = Me.open(phone, POCKET_USER);
		CouponsMyIntegral points = points(me);
		for (int turn = 0; turn < 2; turn++) {
			boolean on = autoUse(points);
			row(points, 0).findViewById(R.id.down_line).performClick();
			phone.idle(1500);
			assertEquals(on ? "已关闭" : "已开启", ShadowToast.getTextOfLatestToast());
			assertEquals(!on, autoUse(points));
			InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(points);
			points = points(me);
			assertEquals(!on, autoUse(points));
		}
	}

	/** 更换卡片 lists the user's cards; the one chosen is the card the points are earned on from then on. */
	@Test
	public void pointsAreEarnedOnTheChosenCard() {
		CouponsMore me = Me.open(phone, POCKET_USER);
		CouponsMyIntegral points = points(me);
		String before = text(row(points, 0), R.id.center3);
		row(points, 0).findViewById(R.id.center_line).performClick();
		phone.idle(1500);
		ChooseOneMyCard cards = phone.follow();
		ListAdapter rows = ((ListView) cards.findViewById(R.id.pocket_listview)).getAdapter();
		assertEquals(2 + 1, rows.getCount());
		int other = text(rows.getView(0, null, null), R.id.content).equals(before) ? 1 : 0;
		String chosen = text(rows.getView(other, null, null), R.id.content);
		rows.getView(other, null, null).findViewById(R.id.linearrelate).performClick();
		phone.idle(100);
		cards.findViewById(R.id.submission).performClick();
		shadowOf(points).receiveResult(cards.getIntent(), shadowOf(cards).getResultCode(), shadowOf(cards).getResultIntent());
		phone.idle(1500);
		assertEquals("更换成功", ShadowToast.getTextOfLatestToast());
		assertEquals(chosen, text(row(points, 0), R.id.center3));
		InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(points);
		assertEquals(chosen, text(row(points(me), 0), R.id.center3));
	}

	/** Me's 我的积分: the accounts that the server answers. */
	private CouponsMyIntegral points(CouponsMore me) {
		while (shadowOf(phone.app).getNextStartedActivity() != null) ;
		me.findViewById(R.id.integral_linear).performClick();
		phone.idle(1500);
		return phone.follow();
	}

	private static View row(CouponsMyIntegral points, int position) {
		ListView list = (ListView) points.findViewById(R.id.listview);
		return list.getAdapter().getView(position, null, list);
	}

	private static boolean autoUse(CouponsMyIntegral points) {
		return ((CheckBox) row(points, 0).findViewById(R.id.checkdown)).isChecked();
	}

	/** Each journal row's trade type and points change. */
	private static List<String> trades(Activity journal, int listId) {
		ListView list = (ListView) journal.findViewById(listId);
		List<String> out = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			out.add(text(row, R.id.top1).replace("交易类型：", "") + " " + text(row, R.id.center2));
		}
		return out;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
