/*
 * Drives the nearby screen through Robolectric. Each test starts the program via Home and taps
 * Main's nearby tile. It then works the spinners, the map's pins, a long press or the search
 * intent, and reads couids from the list adapters and labels from the map's child views. Each test
 * owns one Phone, whose services are stopped afterwards.
 */
package com.mitevex.coupons.ui.nearby;

import static com.mitevex.coupons.ui.testsupport.CouponRows.couids;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.app.SearchManager;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MapView;
import com.mitevex.coupons.server.CouponsService;
import com.mitevex.coupons.ui.R;
import com.mitevex.coupons.ui.content.CouponsParticular;
import com.mitevex.coupons.ui.main.Main;
import com.mitevex.coupons.ui.testsupport.Home;
import com.mitevex.coupons.ui.testsupport.Phone;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Nearby (CouponsVicinity, task 4) from Main's tile, at the mock place (22.5431, 114.0579 in 深圳): 川味坊火锅
 * 福田店 (321, 325) lies 2.9 km away, 星光影城 车公庙店 (322) 3.3 km, 悦购百货 蛇口店 (323, 327-339, 350, 351) 16 km.
 */
@RunWith(RobolectricTestRunner.class)
public class CouponsVicinityTest {
	private final Phone phone = new Phone();

	@Before
	public void forgetOtherTestsScreens() {
		// allActivity is a static field of CouponsService, so it would otherwise still hold
		// screens started by an earlier test in the same JVM.
		CouponsService.allActivity.clear();
	}

	@After
	public void stop() {
		phone.stopServices();
	}

	@Test
	public void listsCouponsNearestFirstWithinTheDistanceAndCategory() {
		CouponsVicinity near = open();
		assertTrue(((TextView) near.findViewById(R.id.curloctext)).getText().toString().startsWith("我在：深圳"));
		near.findViewById(R.id.compositor_spinner).performClick();
		phone.idle(200);
		assertEquals(View.VISIBLE, near.findViewById(R.id.linear_list).getVisibility());
		ListView list = (ListView) near.findViewById(R.id.coupons_listview);
		// Nearest first: 321 and 325 share 川味坊火锅 at 2.9 km, then 322 at 3.3 km; 悦购百货 at 16 km is
		// not listed.
		assertEquals(List.of(321L, 325L, 322L), couids(list));
		choose(near, R.id.distance_spinner, 1); // 3公里
		// 3.3 km exceeds the 3 km limit, so 322 drops out.
		assertEquals(List.of(321L, 325L), couids(list));
		choose(near, R.id.distance_spinner, 0); // 1公里
		// Nothing lies within 1 km, so the list empties and a toast says so.
		assertTrue(couids(list).isEmpty());
		assertEquals("附近无优惠商家", ShadowToast.getTextOfLatestToast());
		choose(near, R.id.distance_spinner, 2); // 5公里
		choose(near, R.id.class_spinner, 2); // 休闲娱乐
		// At 5 km 322 is back in range, and the 休闲娱乐 category leaves only it.
		assertEquals(List.of(322L), couids(list));
	}

	@Test
	public void pinsGroupTheShopsAndOpenTheirCoupons() {
		CouponsVicinity near = open();
		MapView map = (MapView) near.findViewById(R.id.main_mapView);
		assertEquals(List.of("川味坊火锅", "星光影城"), pins(map));
		map.getChildAt(0).performClick();
		phone.idle(1500);
		CouponsShopSearch shop = phone.follow();
		// The first pin opens that shop's own list, which puts 325 before 321.
		assertEquals(88, shop.getIntent().getLongExtra("shopid", 0));
		assertEquals(List.of(325L, 321L), couids((ListView) shop.findViewById(R.id.pocket_listview)));

		// Five presses of downbutton change the map so both shops fall under a single pin whose
		// label carries the count 2.
		for (int i = 0; i < 5; i++) near.findViewById(R.id.downbutton).performClick();
		phone.idle(200);
		assertEquals(List.of("川味坊火锅 2"), pins(map));
		map.getChildAt(0).performClick();
		// A pin holding several shops opens a chooser dialog listing them instead of a shop
		// screen.
		Dialog choose = ShadowDialog.getLatestDialog();
		ListView shops = (ListView) choose.findViewById(R.id.listView1);
		assertEquals(2, shops.getCount());
		shops.performItemClick(null, 1, 1); // 星光影城, one coupon
		phone.idle(1500);
		CouponsParticular coupon = phone.follow();
		phone.idle(500);
		assertTrue(String.join("\n", Phone.texts(coupon)).contains("刷招商银行信用卡8折"));
	}

	@Test
	public void aLongPressSearchesAroundThatPointAndNamesIt() {
		CouponsVicinity near = open();
		MapView map = (MapView) near.findViewById(R.id.main_mapView);
		for (int i = 0; i < 5; i++) near.findViewById(R.id.downbutton).performClick();
		// GeoPoint takes millionths of a degree, so this is 22.483 N, 113.915 E; the map's
		// projection turns it into the pixel to touch.
		Point shekou = map.getProjection().toPixels(new GeoPoint(22483000, 113915000), null);
		long t = SystemClock.uptimeMillis();
		// Down, a second of idle with the finger still, then up at the same spot, so the touch
		// lasts long enough to count as the long press the test is named for.
		map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, shekou.x, shekou.y, 0));
		phone.idle(1000);
		map.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, shekou.x, shekou.y, 0));
		phone.idle(1500);
		assertTrue(((TextView) near.findViewById(R.id.addressmap)).getText().toString().startsWith("当前：深圳"));
		List<Long> found = couids((ListView) near.findViewById(R.id.coupons_listview));
		// 16 = 323, 327 to 339 (13), 350 and 351, with 323 first.
		assertEquals(16, found.size());
		assertEquals(323L, (long) found.get(0));
		assertEquals(List.of("悦购百货"), pins(map));
	}

	@Test
	public void theSearchKeyOpensANearbyKeywordSearchAndKeepsTheQuery() {
		CouponsVicinity near = open();
		Bundle appData = new Bundle();
		appData.putInt("page", 1);
		// Delivers a search as the search key would, with an APP_DATA bundle carrying page 1; the
		// nearby screen hands it on to VicinitySearch.
		InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(near, new Intent(Intent.ACTION_SEARCH)
				.putExtra(SearchManager.QUERY, "火锅").putExtra(SearchManager.APP_DATA, appData));
		phone.idle(100);
		VicinitySearch search = phone.follow();
		phone.idle(2000);
		ListView list = (ListView) search.findViewById(R.id.pocket_listview);
		assertEquals(List.of(321L, 325L), couids(list));
		// The second query goes straight to VicinitySearch, and the same ListView then shows its
		// results.
		InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(search,
				new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "影城"));
		phone.idle(1500);
		assertEquals(List.of(322L), couids(list));

		List<String> kept = new ArrayList<>();
		// Reads the saved queries back from the app's suggestion provider; both keywords must be
		// among them.
		try (Cursor c = phone.app.getContentResolver().query(
				Uri.parse("content://" + SearchSuggestionCouponsProvider.AUTHORITY + "/suggestions"), null, null, null, null)) {
			while (c.moveToNext()) kept.add(c.getString(c.getColumnIndexOrThrow("query")));
		}
		assertTrue(kept.containsAll(List.of("火锅", "影城")));
	}

	private CouponsVicinity open() {
		Main main = Home.open(phone);
		main.findViewById(R.id.nearby).performClick();
		CouponsVicinity near = phone.follow();
		phone.idle(2000);
		return near;
	}

	private void choose(CouponsVicinity near, int spinner, int position) {
		((Spinner) near.findViewById(spinner)).setSelection(position);
		phone.idle(1500);
	}

	/** Each pin's shop name, with the number of shops when it holds more than one. */
	private static List<String> pins(MapView map) {
		List<String> out = new ArrayList<>();
		for (int i = 0; i < map.getChildCount(); i++) {
			View pin = map.getChildAt(i);
			String count = ((TextView) pin.findViewById(R.id.textViewKKK)).getText().toString();
			out.add(((TextView) pin.findViewById(R.id.textView1)).getText() + (count.isEmpty() ? "" : " " + count));
		}
		return out;
	}
}
