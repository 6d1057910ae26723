/*
 * Robolectric tests that set ShareData flags, start the launcher through start() and check which
 * screen its splash opens next. Each test writes its flags before calling start(), which idles
 * past the splash and takes the first recorded activity start. The first-use test also seeds two
 * cached-image rows and checks the start-up work. It expects the province database to be written,
 * the 11-day-old row to be dropped while the fresh one stays, and a shortcut to the launcher to be
 * broadcast.
 */
package com.mitevex.coupons.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.mitevex.coupons.data.ShareData;
import com.mitevex.coupons.sqlite.MainDb;
import com.mitevex.coupons.ui.changecity.SecondChangeArea;
import com.mitevex.coupons.ui.induct.Induct;
import com.mitevex.coupons.ui.testsupport.Phone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The splash's start-up work and its routing by ShareData's flags. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	private final Phone phone = new Phone();
	private final ShareData share = new ShareData(phone.app);

	@After
	public void stop() {
		phone.stopServices();
	}

	/** Opens the launcher, lets the splash end and returns the Activity it started. */
	private Intent start() {
		share.close();
		phone.open(new Intent(phone.app, MiteVex.class));
		// Advances the looper 2500 ms so the splash has ended and routed on before the started
		// activity is read.
		phone.idle(2500);
		return shadowOf(phone.app).getNextStartedActivity();
	}

	@Test
	public void firstUseDoesTheStartUpWorkAndGoesToIntro() {
		long now = System.currentTimeMillis();
		MainDb db = new MainDb(phone.app);
		// Stamped 11 days (86400000 ms each) before now, so the start-up work is expected to
		// remove this row. The second row, stamped now, must survive.
		db.insertImgFile("http://img/old.png", "/nonexistent/old", now - 11 * 86400000L, 0);
		db.insertImgFile("http://img/new.png", "/nonexistent/new", now, 0);
		db.close();

		assertEquals(Induct.class.getName(), start().getComponent().getClassName());
		assertTrue(phone.app.getDatabasePath("province.db").length() > 0);
		db = new MainDb(phone.app);
		assertNull(db.queryImgFile("http://img/old.png"));
		assertNotNull(db.queryImgFile("http://img/new.png"));
		db.close();
		// The shortcut request is expected as the first broadcast the start sends.
		Intent shortcut = shadowOf(phone.app).getBroadcastIntents().get(0);
		assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", shortcut.getAction());
		Intent target = shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
		assertEquals(MiteVex.class.getName(), target.getComponent().getClassName());
	}

	@Test
	public void loggedInGoesToMainAndLeavesFirstUse() {
		share.setIfLanded(true);
		assertEquals(Main.class.getName(), start().getComponent().getClassName());
		assertFalse(new ShareData(phone.app).getFirstUsed());
	}

	@Test
	public void cityNeverChosenGoesToCityChoiceFromAppStart() {
		share.setFirstUsed(false);
		Intent next = start();
		assertEquals(SecondChangeArea.class.getName(), next.getComponent().getClassName());
		assertTrue(next.getBooleanExtra("ifappstart", false));
	}

	@Test
	public void cityChosenGoesToMain() {
		share.setFirstUsed(false);
		share.setFirstChangeCity(false);
		Intent next = start();
		assertEquals(Main.class.getName(), next.getComponent().getClassName());
		assertFalse(next.hasExtra("ifappstart"));
	}
}
