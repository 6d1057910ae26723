/*
 * Robolectric tests of the followed-shops screen reached from the personal centre. follows() opens
 * it from Me and waits for data rows. shown() reduces the visible rows to strings of "shop:
 * coupon, coupon" so whole rows compare at once. One test opens a coupon from the seeded user's
 * follow. The other unfollows a shop as PointsTest.POCKET_USER and checks the toast, the remaining
 * row and the stored follow count.
 */
package com.mitevex.coupons.ui.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.mitevex.coupons.data.ShareData;
import com.mitevex.coupons.server.CouponsService;
import com.mitevex.coupons.ui.R;
import com.mitevex.coupons.ui.content.CouponsParticular;
import com.mitevex.coupons.ui.mylike.CouponsMyAttention;
import com.mitevex.coupons.ui.testsupport.Login;
import com.mitevex.coupons.ui.testsupport.Phone;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** My follows (Me → 我的关注, ui.mylike.CouponsMyAttention): the followed shops with their coupons, unfollowing. */
@RunWith(RobolectricTestRunner.class)
public class FollowsTest {
	private final Phone phone = new Phone();

	@After
	public void stop() {
		phone.stopServices();
		CouponsService.allActivity.clear();
	}

	/** The seeded user follows 川味坊火锅; its coupons are listed, and a tap opens the coupon. */
	@Test
	public void followedShopsShowTheirCoupons() {
		CouponsMyAttention follows = follows(Me.open(phone, Login.PHONE));
		assertEquals(List.of("川味坊火锅(深圳): 满100减20, 生日当天到店送果盘"), shown(follows));
		ViewGroup coupons = (ViewGroup) row(follows, 0).findViewById(R.id.seclist);
		coupons.getChildAt(0).findViewById(R.id.seclinear).performClick();
		phone.idle(1500);
		CouponsParticular detail = phone.follow();
		assertTrue(String.join("\n", Phone.texts(detail)).contains("满100减20"));
	}

	/** User 13700137003 follows two shops and unfollows 悦购百货; the list and the stored count follow. */
	@Test
	public void unfollowTakesTheShopOff() {
		CouponsMyAttention follows = follows(Me.open(phone, PointsTest.POCKET_USER));
		ListView list = (ListView) follows.findViewById(R.id.listView);
		// The adapter counts footer views too, so they are subtracted to get the number of shops.
		assertEquals(2, list.getAdapter().getCount() - list.getFooterViewsCount());
		assertTrue(shown(follows).get(0).startsWith("悦购百货(深圳): "));
		// The row's img view is the unfollow control; it asks for confirmation before acting.
		row(follows, 0).findViewById(R.id.img).performClick();
		phone.idle(100);
		AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否删除此关注？", shadowOf(ask).getMessage().toString());
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// A long idle lets the unfollow answer arrive and the list reload before the checks.
		phone.idle(2500);
		assertEquals("已取消关注", ShadowToast.getTextOfLatestToast());
		assertEquals(List.of("星光影城(深圳): 刷招商银行信用卡8折"), shown(follows));
		// The stored follow count now matches the one remaining shop.
		assertEquals(1, new ShareData(phone.app).getLandfollow());
	}

	/** Me's 我的关注, its list loaded. */
	private CouponsMyAttention follows(CouponsMore me) {
		while (shadowOf(phone.app).getNextStartedActivity() != null) ;
		me.findViewById(R.id.attention_linear).performClick();
		CouponsMyAttention follows = phone.follow();
		ListView list = (ListView) follows.findViewById(R.id.listView);
		// Waits until the adapter holds more than its footers, that is, until at least one shop
		// row has loaded.
		Me.until(phone, () -> list.getAdapter().getCount() > list.getFooterViewsCount());
		phone.idle(100);
		return follows;
	}

	private static View row(CouponsMyAttention follows, int position) {
		// getChildAt indexes the views on screen, not adapter positions, so position 0 is the
		// first visible row.
		return ((ListView) follows.findViewById(R.id.listView)).getChildAt(position);
	}

	/** The rows on screen (those that fit): each shop with the coupons listed under it. */
	private static List<String> shown(CouponsMyAttention follows) {
		ListView list = (ListView) follows.findViewById(R.id.listView);
		List<String> out = new ArrayList<>();
		// The bound takes the smaller of the views on screen and the non-footer items, so footers
		// and off-screen shops are left out.
		for (int i = 0; i < Math.min(list.getChildCount(), list.getAdapter().getCount() - list.getFooterViewsCount()); i++) {
			View row = list.getChildAt(i);
			List<String> coupons = new ArrayList<>();
			ViewGroup sec = (ViewGroup) row.findViewById(R.id.seclist);
			for (int j = 0; j < sec.getChildCount(); j++) {
				coupons.add(((TextView) sec.getChildAt(j).findViewById(R.id.sectitle)).getText().toString());
			}
			// A shop with no coupons yields its title followed by ": " and nothing after it.
			out.add(((TextView) row.findViewById(R.id.landtitle)).getText() + ": " + String.join(", ", coupons));
		}
		return out;
	}
}
