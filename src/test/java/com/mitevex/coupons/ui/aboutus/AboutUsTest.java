/*
 * Opens About from Main's menu and checks its version text, its three link entries and its update
 * check. Each link entry is clicked and the next Activity the app started is read back; opened
 * asserts that intent's action and returns its data string for the caller to compare.
 */
package com.mitevex.coupons.ui.aboutus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.mitevex.coupons.ui.R;
import com.mitevex.coupons.ui.main.Main;
import com.mitevex.coupons.ui.testsupport.Home;
import com.mitevex.coupons.ui.testsupport.Phone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** About (AboutUs), opened from Main's menu: its version, dial and web entries, and its update check. */
@RunWith(RobolectricTestRunner.class)
public class AboutUsTest {
	private final Phone phone = new Phone();

	@After
	public void stop() {
		phone.stopServices();
	}

	@Test
	public void aboutDialsOpensTheSiteAndChecksTheVersion() {
		Main main = Home.open(phone);
		main.findViewById(R.id.main_about_linear).performClick();
		AboutUs about = phone.follow();
		assertTrue(Phone.texts(about).toString().contains("当前版本：v1.0"));
		assertEquals("tel:4000000001", opened(about, R.id.ourphonerelate, Intent.ACTION_DIAL));
		assertEquals("tel:4000000002", opened(about, R.id.ourphone2relate, Intent.ACTION_DIAL));
		assertEquals("http://www.mitevex-coupons.example/", opened(about, R.id.oururlrelate, Intent.ACTION_VIEW));

		// The update check needs time to reply, so the test idles before it reads the latest
		// toast.
		about.findViewById(R.id.curverrelate).performClick();
		phone.idle(1500);
		assertEquals("当前已是最新版本", ShadowToast.getTextOfLatestToast());
	}

	private String opened(AboutUs about, int entry, String action) {
		about.findViewById(entry).performClick();
		// getNextStartedActivity takes the intent off Robolectric's queue, so each call to opened
		// sees only the intent started by its own click.
		Intent it = shadowOf(phone.app).getNextStartedActivity();
		assertEquals(action, it.getAction());
		return it.getDataString();
	}
}
