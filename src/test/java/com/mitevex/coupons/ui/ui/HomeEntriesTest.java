/*
 * Drives MainActivity's title bar and event gallery under Robolectric and checks where each one
 * leads. The area chooser stores a new city and starts Home again. The keyword search lists shops
 * and records the word in a history it can replay. An event opens its web page. Each test builds
 * its screens through the one Phone field, main() calls LoginV2.ready before opening Home, and
 * stop() ends the Phone's services after every test.
 */
package com.mitevex.coupons.ui.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.mitevex.coupons.ui.R;
import com.mitevex.coupons.ui.application.BaseApplication;
import com.mitevex.coupons.ui.bean.ShopInfo;
import com.mitevex.coupons.ui.testsupport.LoginV2;
import com.mitevex.coupons.ui.testsupport.Phone;
import com.mitevex.coupons.ui.testsupport.Rows;
import com.mitevex.coupons.ui.utils.CacheUtils;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** What Home's title bar and event gallery open: the city choice, the keyword search with its history, an event's page. */
@RunWith(RobolectricTestRunner.class)
public class HomeEntriesTest {
	/**
	 * JUnit makes a new instance for each test method, so each test gets its own Phone through
	 * this field.
	 */
	private final Phone phone = new Phone();

	/**
	 * Runs after every test, failing ones included, so services started by one test do not keep
	 * running into the next.
	 */
	@After
	public void stop() {
		phone.stopServices();
	}

	/**
	 * LoginV2.ready is called before the Intent is opened, so Home starts from whatever state that
	 * call prepares.
	 */
	private MainActivity main() {
		LoginV2.ready(phone);
		return phone.open(new Intent(phone.app, MainActivity.class));
	}

	/**
	 * Clicks the search icon of the given Home and returns the activity that the click starts.
	 * Called twice on one Home, it gives a new SearchActivity each time, which is how the history
	 * test reopens search.
	 */
	private SearchActivity search(MainActivity main) {
		main.findViewById(R.id.ib_title_bar_search).performClick();
		return phone.follow();
	}

	@Test
	public void choosingACityRebuildsHomeForThatCity() {
		main().findViewById(R.id.bt_title_bar_area).performClick();
		AreaChoiceActivity area = phone.follow();
		ListView provinces = (ListView) area.findViewById(R.id.listView_left);
		ListView cities = (ListView) area.findViewById(R.id.listView2);
		assertEquals(List.of("北京", "上海", "广东"), Rows.names(phone, provinces));
		assertEquals(List.of("深圳", "广州"), Rows.names(phone, cities));// 先列出定位所在省份的城市
		// Tapping province 0 swaps the right list to that province's cities, so 北京 alone proves
		// that the city list follows the province choice.
		Rows.tap(provinces, 0);
		assertEquals(List.of("北京"), Rows.names(phone, cities));
		// Province index 2 is 广东 and its cities are 深圳 and 广州, so city index 1 picks 广州.
		Rows.tap(provinces, 2);
		Rows.tap(cities, 1);
		// The choice is persisted under the CityName cache key before Home is checked.
		assertEquals("广州", CacheUtils.getString(phone.app, "CityName", null));
		// Choosing a city starts Home again with type 0 in the Intent. Opening that Intent puts 广州
		// on the title button and lists only that city's shop.
		Intent next = shadowOf(phone.app).getNextStartedActivity();
		assertEquals(0, next.getIntExtra("type", -1));
		MainActivity home = phone.open(next);
		assertEquals("广州", ((Button) home.findViewById(R.id.bt_title_bar_area)).getText().toString());
		assertEquals(List.of("川味坊火锅(天河店)"), Rows.names(phone, (ListView) home.findViewById(R.id.listview_which_like)));
	}

	@Test
	public void aSearchFindsShopsByKeywordAndKeepsTheKeywordInTheHistory() {
		MainActivity main = main();
		SearchActivity search = search(main);
		((EditText) search.findViewById(R.id.et_search_keyword)).setText("火锅");
		search.findViewById(R.id.bt_search).performClick();
		// Each row reads name, distance and average spend, and the shop at 2.90 km comes before
		// the one at 10.7 km.
		ListView found = Rows.paged(search, R.id.listview_item);
		assertEquals(List.of("川味坊火锅(福田店) / 2.90km / 人均￥80", "川味坊火锅(南山店) / 10.7km / 人均￥80"), Rows.of(phone, found));
		// Position 1 is the 南山店 row. The started Intent carries that shop as JSON under shopRes,
		// which the app's Gson parses back so its id 89 can be checked.
		found.performItemClick(null, 1, 1);
		Intent shop = shadowOf(phone.app).getNextStartedActivity();
		assertEquals("89", BaseApplication.gson.fromJson(shop.getStringExtra("shopRes"), ShopInfo.class).getShopid());

		// A second search screen from the same Home must list 火锅 in its history, so the keyword
		// outlives the first screen.
		SearchActivity again = search(main);
		ListView history = (ListView) again.findViewById(R.id.lv_search_history);
		assertEquals(List.of("火锅"), Rows.names(phone, history));
		// Tapping the history row repeats the search without typing and gives the same two shops.
		history.performItemClick(null, 0, 0);
		assertEquals(List.of("川味坊火锅(福田店)", "川味坊火锅(南山店)"), Rows.names(phone, Rows.paged(again, R.id.listview_item)));
		// Clear empties the history adapter in place, so the reference taken before the click sees
		// a count of 0.
		again.findViewById(R.id.clear).performClick();
		assertEquals(0, history.getAdapter().getCount());
	}

	@Test
	public void anEmptySearchAsksForAWordAndOneWithoutShopsShowsTheHistoryAgain() {
		SearchActivity search = search(main());
		// Searching with an empty field only toasts the search_toast_null prompt, and the result
		// list stays GONE.
		search.findViewById(R.id.bt_search).performClick();
		assertEquals(search.getString(R.string.search_toast_null), ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, Rows.paged(search, R.id.listview_item).getVisibility());
		((EditText) search.findViewById(R.id.et_search_keyword)).setText("没有这家店");
		search.findViewById(R.id.bt_search).performClick();
		// Rows.loaded waits for the answer before the toast is read. A keyword with no shops
		// toasts 无查询结果, shows the history panel again and still records the word.
		Rows.loaded(phone);
		assertEquals("无查询结果", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, search.findViewById(R.id.ll_history).getVisibility());
		assertEquals(List.of("没有这家店"), Rows.names(phone, (ListView) search.findViewById(R.id.lv_search_history)));
	}

	@Test
	public void aHotEventOpensItsPage() {
		AdapterView<?> events = (AdapterView<?>) main().findViewById(R.id.rl_act);
		// The gallery gets its adapter only after its data comes, so the test waits for it before
		// clicking the first event.
		LoginV2.waitFor(phone, () -> events.getAdapter() != null);
		events.performItemClick(null, 0, 0);// 周二观影日
		ActActivity act = phone.follow();
		// The WebView is the first child of ActActivity's content root. Its shadow reports the
		// last URL it was asked to load, which must carry event id 2.
		WebView page = (WebView) ((ViewGroup) act.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("http://open.coupons.example/event.html?eid=2", shadowOf(page).getLastLoadedUrl());
	}
}
