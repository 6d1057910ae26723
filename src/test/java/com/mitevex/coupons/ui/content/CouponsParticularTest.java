/*
 * Opens coupon 321's detail and checks what it shows and where its buttons lead: the picture
 * viewer, the dialer, the usage text, a related coupon, branches sorted by distance, both share
 * modes and the map. After each test, services stop, the shared activity list is cleared, and the
 * static curpoint is reset, because the branch test sets it and a later detail would otherwise use
 * that position.
 */
package com.mitevex.coupons.ui.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MapView;
import com.mitevex.cell.CouponsConstant;
import com.mitevex.coupons.server.CouponsService;
import com.mitevex.coupons.ui.R;
import com.mitevex.coupons.ui.coupons.CouponsDetailedIntroduce;
import com.mitevex.coupons.ui.main.ScrollLayout;
import com.mitevex.coupons.ui.testsupport.Phone;
import com.mitevex.ulpos.model.BranchStoreModel;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** A coupon's detail: coupon and shop, pictures, dialling, usage text, related coupons, branches and map. */
@RunWith(RobolectricTestRunner.class)
public class CouponsParticularTest {
	private final Phone phone = new Phone();

	@After
	public void stop() {
		phone.stopServices();
		CouponsService.allActivity.clear();
		CouponsConstant.curpoint = null;
	}

	@Test
	public void showsCouponShopPicturesUsageAndRelatedCouponsAndDials() {
		CouponsParticular detail = Detail.open(phone, 321, 88);
		String texts = String.join("\n", Phone.texts(detail));
		for (String shown : new String[] {"川味坊火锅", "满100减20", "2014-01-01至2030-12-31", "福田店", "0755-83000088",
				"正宗川味火锅，锅底现炒。", "生日当天到店送果盘"}) {
			assertTrue(shown, texts.contains(shown));
		}
		// Only the shape of the comment count is checked, any number of digits; (?s) lets .* span
		// the newlines between the joined texts.
		assertTrue(texts, texts.matches("(?s).*评论（共\\d+条）.*"));

		AdapterView<?> pictures = detail.findViewById(R.id.imggridview);
		// The detail has 2 pictures; clicking the second opens the big-image screen with both of
		// them in its gallery.
		assertEquals(2, pictures.getAdapter().getCount());
		pictures.performItemClick(null, 1, 1);
		ShopShowBigImg big = phone.follow();
		assertEquals(2, ((ScrollLayout) big.findViewById(R.id.gallery)).getChildCount());

		detail.findViewById(R.id.phonebutton).performClick();
		Intent dial = shadowOf(phone.app).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:0755-83000088", dial.getDataString());

		detail.findViewById(R.id.introduceButton).performClick();
		CouponsDetailedIntroduce usage = phone.follow();
		assertTrue(String.join("", Phone.texts(usage)).contains(usage.getString(R.string.detailedintroduce_text)));

		ListAdapter related = ((AdapterView<ListAdapter>) detail.findViewById(R.id.couponslistview)).getAdapter();
		// One related coupon is listed; following it opens another detail, which is identified by
		// its content text.
		assertEquals(1, related.getCount());
		related.getView(0, null, null).findViewById(R.id.couponsrelative).performClick();
		phone.idle(1500);
		CouponsParticular other = phone.follow();
		assertEquals("生日当天到店送果盘", ((TextView) other.findViewById(R.id.coupons_content)).getText().toString());
	}

	@Test
	public void listsBranchesNearestFirst() {
		// Sets the static position before opening, so the detail can use it to order branches;
		// GeoPoint takes microdegrees, so this point is 23.13, 113.33.
		CouponsConstant.curpoint = new GeoPoint(23130000, 113330000); // 广州，天河店旁
		CouponsParticular detail = Detail.open(phone, 321, 88);
		// The nearest branch goes to nearbyshop and the rest fill shop_listview by rising
		// distance, so from this point 南山店 comes before 福田店.
		assertEquals("天河店", ((TextView) detail.findViewById(R.id.nearbyshop)).getText().toString());
		ListAdapter others = ((AdapterView<ListAdapter>) detail.findViewById(R.id.shop_listview)).getAdapter();
		assertEquals(Arrays.asList("南山店", "福田店"), Arrays.asList(((BranchStoreModel) others.getItem(0)).getBname(),
				((BranchStoreModel) others.getItem(1)).getBname()));
	}

	/** The title menu's 新浪 and 腾讯 open their modes with the mode's share button shown; it asks to authorize, which is refused. */
	@Test
	public void eachWeiboModeShowsItsShareButton() {
		CouponsParticular detail = Detail.open(phone, 321, 88);
		int[][] modes = {{R.id.xinlangtitle, R.id.checkxinlang}, {R.id.tencenttitle, R.id.checktengxun}};
		String[] refusals = {"Auth error : 新浪微博授权暂不可用", "腾讯微博授权暂不可用"};
		for (int i = 0; i < modes.length; i++) {
			// The title menu is opened again each round, and the mode entry is looked up in the
			// latest popup's content view.
			detail.findViewById(R.id.title_right).performClick();
			shadowOf(phone.app).getLatestPopupWindow().getContentView().findViewById(modes[i][0]).performClick();
			phone.idle(100);
			View button = phone.follow().findViewById(modes[i][1]);
			assertTrue(button.isShown());
			button.performClick();
			((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			// await runs before the toast is read, so the refusal for this mode is the latest
			// toast.
			phone.await();
			assertEquals(refusals[i], ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void mapShowsTheBranchesAndMyPosition() {
		CouponsParticular detail = Detail.open(phone, 321, 88);
		// radio_button3 opens the map screen, which is given time to add its overlays before they
		// are counted.
		detail.findViewById(R.id.radio_button3).performClick();
		ParticularMap map = phone.follow();
		phone.idle(500);
		assertEquals(View.VISIBLE, map.findViewById(R.id.title_right).getVisibility());
		assertEquals(2, ((MapView) map.findViewById(R.id.main_mapView)).getOverlays().size()); // branches, my position
	}
}
