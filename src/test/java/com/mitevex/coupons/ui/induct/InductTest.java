/*
 * Exercises the intro screen Induct along three paths. The first is a first start: from the
 * MiteVex splash, through the swiped pictures, to the city choice. The second is the shortcut to
 * Main once a city has been chosen, and the third is the back-key exit dialog. Screens are driven
 * by synthetic touch and key events. What they start or stop is read from the Robolectric
 * application shadow, so the intents can be inspected without running the next screen.
 */
package com.mitevex.coupons.ui.induct;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.mitevex.coupons.data.ShareData;
import com.mitevex.coupons.server.CouponsService;
import com.mitevex.coupons.server.PositionModel;
import com.mitevex.coupons.ui.R;
import com.mitevex.coupons.ui.changecity.SecondChangeArea;
import com.mitevex.coupons.ui.main.Main;
import com.mitevex.coupons.ui.main.MiteVex;
import com.mitevex.coupons.ui.testsupport.Phone;
import com.mitevex.coupons.view.PageIndicatorView;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class InductTest {
	private final Phone phone = new Phone();

	@After
	public void stop() {
		phone.stopServices();
	}

	/** First start: splash, intro swiped to its end, then the city choice with the located place. */
	@Test
	public void swipedToTheEndGoesToCityChoiceWithThePosition() {
		phone.open(new Intent(phone.app, MiteVex.class));
		// Three seconds of simulated time let the splash hand over to Induct.
		phone.idle(3000);
		Induct induct = phone.follow();
		phone.idle(300);
		View pages = induct.findViewById(R.id.gallery);
		PageIndicatorView indicator = (PageIndicatorView) induct.findViewById(R.id.pageView);
		// Each left swipe advances the indicator by one page. After the third swipe the indicator
		// is hidden, and a fourth swipe past the last picture starts the city choice.
		for (int page = 1; page <= 3; page++) {
			swipeLeft(pages);
			assertEquals(page, indicator.getCurrentPage());
		}
		assertEquals(View.GONE, indicator.getVisibility());
		swipeLeft(pages);

		Intent next = shadowOf(phone.app).getNextStartedActivity();
		assertEquals(SecondChangeArea.class.getName(), next.getComponent().getClassName());
		// The city choice is told it comes from app start and receives the located position as
		// PositionModel JSON in "model".
		assertTrue(next.getBooleanExtra("ifappstart", false));
		PositionModel at = new Gson().fromJson(next.getStringExtra("model"), PositionModel.class);
		assertEquals("广东", at.getProvince());
		assertEquals("深圳", at.getCity());
		// The first-use flag reads false once the intro has been passed.
		assertFalse(new ShareData(phone.app).getFirstUsed());
	}

	/** With a city already chosen, the last picture's button goes on to Main. */
	@Test
	public void cityChosenGoesToMain() {
		// With the first-city-choice flag cleared, the last picture's button skips
		// SecondChangeArea.
		new ShareData(phone.app).setFirstChangeCity(false);
		Induct induct = phone.open(new Intent(phone.app, Induct.class));
		induct.findViewById(R.id.button).performClick();
		phone.idle(100);
		assertEquals(Main.class.getName(), shadowOf(phone.app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void exitDialogStopsTheService() {
		Induct induct = phone.open(new Intent(phone.app, Induct.class));
		induct.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// The back key raises the exit dialog; pressing its positive button stops CouponsService
		// and finishes the screen.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		phone.idle(100);
		assertEquals(CouponsService.class.getName(), shadowOf(phone.app).getNextStoppedService().getComponent().getClassName());
		assertTrue(induct.isFinishing());
	}

	/** A finger drawn quickly from right to left across the view. */
	static void swipeLeft(View v) {
		// The event timestamps start at the current uptime so the view treats the gesture as live.
		long t = SystemClock.uptimeMillis();
		// Five samples 50 px apart, sent 10 ms apart, move the finger 200 px from x=300 to x=100
		// in 40 ms along y=100.
		float[] xs = {300, 250, 200, 150, 100};
		for (int i = 0; i < xs.length; i++) {
			// The first sample is DOWN, the last is UP and the three in between are MOVE.
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xs.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			MotionEvent e = MotionEvent.obtain(t, t + 10 * i, action, xs[i], 100, 0);
			v.dispatchTouchEvent(e);
			// Each event goes back to the pool once it has been dispatched.
			e.recycle();
		}
	}
}
