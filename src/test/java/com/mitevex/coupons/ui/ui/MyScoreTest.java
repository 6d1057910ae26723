/*
 * Exercises the points screen reached from the Mine tab in three tests. One turns the auto-use
 * switch on the first account row on and off. One moves where points are earned to another bound
 * card. One pages through an account's journal by scrolling to its end. Rows are built on demand
 * with the adapter's getView, so each read shows the adapter's current data and not a view
 * inflated earlier. Activities started for a result get their result back by hand through
 * receiveResult, because Robolectric's shadow only records the request.
 */
package com.mitevex.coupons.ui.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.AbsListView;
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
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * 我的积分 (MainActivity's Mine tab): the points accounts (a first 招商银行 card opens 招商银行积分), the auto-use
 * switch, the card the points are earned on, and an account's journal, 15 trades a page.
 */
@RunWith(RobolectricTestRunner.class)
public class MyScoreTest {
	private final Phone phone = new Phone();

	@After
	public void stop() {
		phone.stopServices();
	}

	/**
	 * Both list screens wrap their ListView in MyScrollListView, and this unwraps it.
	 */
	private static ListView list(android.app.Activity a, int id) {
		return ((MyScrollListView) a.findViewById(id)).getListView();
	}

	/** The first account's row as the list shows it now. */
	private View account(MyScoreActivity score) {
		ListView list = list(score, R.id.listview_points);
		// Polls until the adapter holds more than one item, so the accounts have loaded before row
		// 0 is built.
		LoginV2.waitFor(phone, () -> list.getAdapter().getCount() > 1);
		// Builds row 0 with a null convertView, so the switch state read from it is the adapter's
		// current one and not that of a row inflated before the toggle.
		return list.getAdapter().getView(0, null, list);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void theAutoUseSwitchTurnsOnAndOff() {
		Mine.newUser(phone, Mine.cardNo(Mine.CMB));
		MyScoreActivity score = Mine.open(phone, R.id.my_score);
		assertEquals("招商银行积分", text(account(score), R.id.score_name));
		// The first click turns auto-use on and the second turns it off, which means a new account
		// starts with it off.
		for (boolean on : new boolean[] {true, false}) {
			ShadowToast.reset();
			account(score).findViewById(R.id.iv_open_u).performClick();
			LoginV2.waitFor(phone, () -> ShadowToast.getTextOfLatestToast() != null);
			assertEquals(on ? "已开启自动抵扣" : "已关闭自动抵扣", ShadowToast.getTextOfLatestToast());
			// Waits until a freshly built row shows the switch selected to match the toast just
			// read.
			assertTrue(LoginV2.waitFor(phone, () -> account(score).findViewById(R.id.iv_open_u).isSelected() == on));
		}
	}

	@Test
	public void pointsAreEarnedOnTheChosenCard() {
		String cmb = Mine.cardNo(Mine.CMB), icbc = Mine.cardNo(Mine.ICBC);
		Mine.newUser(phone, cmb, icbc);
		MyScoreActivity score = Mine.open(phone, R.id.my_score);
		assertEquals(Mine.masked(cmb), text(account(score), R.id.bind_bank_cardno));
		account(score).findViewById(R.id.change_bank_card).performClick();
		// The change button starts ChangeScoreBindCardActivity for a result; the recorded intent
		// is opened on the phone so the chooser really runs.
		IntentForResult asked = shadowOf(score).getNextStartedActivityForResult();
		ChangeScoreBindCardActivity change = phone.open(asked.intent);
		ShadowToast.reset();
		Mine.click(phone, (ListView) change.findViewById(R.id.listview_bind_bank_card), Mine.masked(icbc));
		assertTrue(LoginV2.waitFor(phone, change::isFinishing));
		assertEquals("积分银行卡更换成功", ShadowToast.getTextOfLatestToast());
		// Hands the chooser's result code and intent back to the score screen, after which the row
		// switches to the second card.
		shadowOf(score).receiveResult(asked.intent, shadowOf(change).getResultCode(), shadowOf(change).getResultIntent());
		assertTrue(LoginV2.waitFor(phone, () -> text(account(score), R.id.bind_bank_cardno).equals(Mine.masked(icbc))));
	}

	@Test
	public void theJournalPagesOnScrollingToItsEnd() {
		// The holder account has more journal trades than fit on one page, so a second page
		// exists.
		LoginV2.logIn(phone, Mine.HOLDER, LoginV2.PASSWORD);
		MyScoreActivity score = Mine.open(phone, R.id.my_score);
		account(score).findViewById(R.id.rl_u_score).performClick();
		UscoreInfoActivity journal = phone.follow();
		ListView list = list(journal, R.id.listview_score_used_info);
		List<String> first = Mine.rows(phone, list);
		assertEquals(15, first.size());
		assertTrue(first.get(0), first.get(0).startsWith("2014-03-16"));
		// Selecting index 14, the last of 15 trades, brings the list's end into view, so the last
		// visible position becomes 15, the row after the trades.
		list.setSelection(14);
		phone.idle(100);
		assertEquals(15, list.getLastVisiblePosition());
		// No real scroll happens under Robolectric, so the list's private scroll listener is taken
		// by reflection and told the scroll went idle, which makes it load the next page.
		AbsListView.OnScrollListener scroll = ReflectionHelpers.getField(list, "mOnScrollListener");
		scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// getCount() minus the one row after the trades comes to 16, so the second page added one
		// trade to the first 15.
		assertTrue(LoginV2.waitFor(phone, () -> list.getAdapter().getCount() - 1 == 16));
		assertTrue(Mine.rows(phone, list).get(15).startsWith("2014-03-01"));
	}
}
