/*
 * Exercises both city lists: SecondChangeArea, filled from the server, and FirstChangeArea, read
 * from province.db. Each path ends by checking what ShareData saved and which Activity started
 * next. openCityChoice reaches SecondChangeArea by marking first use done and opening MiteVex.
 * click taps a flat list position, so a group click followed by a click one position further down
 * picks a province and then one of its cities.
 */
package com.mitevex.coupons.ui.changecity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.mitevex.coupons.data.ShareData;
import com.mitevex.coupons.sqlite.SearchDb;
import com.mitevex.coupons.ui.R;
import com.mitevex.coupons.ui.induct.Induct;
import com.mitevex.coupons.ui.main.Main;
import com.mitevex.coupons.ui.main.MiteVex;
import com.mitevex.coupons.ui.testsupport.Home;
import com.mitevex.coupons.ui.testsupport.Phone;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CityChoiceTest {
	private final Phone phone = new Phone();

	@After
	public void stop() {
		phone.stopServices();
	}

	/** Second start, city never chosen: the splash opens the server's city list (provinces, then cities). */
	private SecondChangeArea openCityChoice() {
		// Marks first use done so MiteVex runs as a second start; the 3 s idle lets the splash
		// move on to the next screen.
		new ShareData(phone.app).setFirstUsed(false);
		phone.open(new Intent(phone.app, MiteVex.class));
		phone.idle(3000);
		SecondChangeArea area = phone.follow();
		phone.idle(1000);
		return area;
	}

	@Test
	public void cityFromTheServerIsSavedAndMainFollows() {
		SecondChangeArea area = openCityChoice();
		ExpandableListView list = (ExpandableListView) area.findViewById(R.id.listView);
		// The server's list has 3 provinces, all collapsed at first.
		assertEquals(3, list.getExpandableListAdapter().getGroupCount());
		assertEquals("广东-深圳", ((TextView) area.findViewById(R.id.title2)).getText().toString());
		// Clicking flat position 0 expands the first province, which puts its first child, 北京, at
		// flat position 1; clicking that saves province 1, city 1.
		click(list, 0);
		phone.idle(1000);
		// The child label is padded with four leading spaces, so the expected text keeps them.
		assertEquals("    北京", ((TextView) list.getExpandableListAdapter().getChildView(0, 0, true, null, list)
				.findViewById(R.id.landtitle)).getText().toString());
		click(list, 1);

		ShareData share = new ShareData(phone.app);
		assertEquals(1, share.getPro());
		assertEquals(1, share.getCity());
		assertFalse(share.getFirstChangeCity());
		assertEquals(Main.class.getName(), shadowOf(phone.app).getNextStartedActivity().getComponent().getClassName());
	}

	/** The located place ("定位城市") is found in province.db by its name. */
	@Test
	public void locatedCityIsChosenByName() {
		SecondChangeArea area = openCityChoice();
		// titlelinear is the located-city row; province.db resolves that name to province 5, city
		// 1, and the screen finishes.
		area.findViewById(R.id.titlelinear).performClick();
		ShareData share = new ShareData(phone.app);
		assertEquals(5, share.getPro());
		assertEquals(1, share.getCity());
		assertTrue(area.isFinishing());
	}

	@Test
	public void skipGoesOnWithoutACity() {
		SecondChangeArea area = openCityChoice();
		// Skipping clears the flag just as choosing a city does, and it still starts Main.
		area.findViewById(R.id.title_right).performClick();
		assertFalse(new ShareData(phone.app).getFirstChangeCity());
		assertEquals(Main.class.getName(), shadowOf(phone.app).getNextStartedActivity().getComponent().getClassName());
	}

	/** The city choice's "当前城市" row opens the local list (province.db). */
	@Test
	public void cityFromTheLocalListIsSavedAndMainFollows() {
		openCityChoice().findViewById(R.id.title1linear).performClick();
		FirstChangeArea area = phone.follow();
		ExpandableListView list = (ExpandableListView) area.findViewById(R.id.expandableListView);
		// province.db lists 31 provinces; opening group 4 puts its first city at flat position 5,
		// which is saved as province 5, city 1.
		assertEquals(31, list.getExpandableListAdapter().getGroupCount());
		click(list, 4);
		// A short idle lets the expanded group lay out its children before click looks the child
		// row up.
		phone.idle(100);
		click(list, 5);

		ShareData share = new ShareData(phone.app);
		assertEquals(5, share.getPro());
		assertEquals(1, share.getCity());
		assertEquals(Main.class.getName(), shadowOf(phone.app).getNextStartedActivity().getComponent().getClassName());
	}

	/** From Main's menu, a city chosen in the local list brings its ads to Main: 北京's one ad opens its coupon. */
	@Test
	public void cityFromTheLocalListAfterStartBringsItsAdsToMain() {
		Main main = Home.open(phone);
		main.findViewById(R.id.main_like).performClick();
		SecondChangeArea second = phone.follow();
		phone.idle(1000);
		second.findViewById(R.id.title1linear).performClick();
		FirstChangeArea area = phone.follow(second);
		ExpandableListView list = (ExpandableListView) area.findViewById(R.id.expandableListView);
		click(list, 0);
		phone.idle(100);
		click(list, 1);
		assertTrue(area.isFinishing());
		// The ad check below depends on this pause and resume: the ad tapped next must already be
		// the chosen city's.
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);// 换城市页盖住首页，再回到首页
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
		phone.idle(1500);
		long t = SystemClock.uptimeMillis();
		// The ad is tapped with a down and an up event 50 ms apart at (10, 10), so the view's own
		// touch handling runs.
		main.findViewById(R.id.mainad).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		main.findViewById(R.id.mainad).dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
		phone.idle(1500);
		assertTrue(Phone.texts(phone.follow()).toString().contains("500积分抵50元"));
	}

	/** Reached before the intro was seen, the local list goes on to the intro. */
	@Test
	public void localListBeforeTheIntroGoesToIntro() {
		// This test opens the list directly, and the list reads from province.db, so the database
		// is copied into place first.
		new SearchDb(phone.app).copyProvinceDatabase();
		FirstChangeArea area = phone.open(new Intent(phone.app, FirstChangeArea.class));
		area.findViewById(R.id.title_right).performClick();
		assertEquals(Induct.class.getName(), shadowOf(phone.app).getNextStartedActivity().getComponent().getClassName());
	}

	/** A tap on the list's row at that flat position. */
	private void click(ExpandableListView list, int position) {
		// Idles so the rows are laid out; getChildAt counts from the first visible row, hence the
		// subtraction from position.
		phone.idle(100);
		list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position,
				list.getItemIdAtPosition(position));
	}
}
