/*
 * Builds SynchronySetting through setup, ticks the Sina box and then the Tencent box, and checks
 * each refusal toast; the Tencent click opens AuthorizeActivity, which must then be finishing.
 * Pausing and resuming the screen afterwards must leave both boxes unticked.
 */
package com.mitevex.coupons.ui.weibo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.CheckBox;

import com.mitevex.coupons.ui.R;
import com.mitevex.coupons.ui.testsupport.Phone;
import com.mitevex.weibo.tengxun.AuthorizeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Binding the two weibo accounts: both sign-ins are refused by their stand-ins, said on the screen, and the boxes clear. */
@RunWith(RobolectricTestRunner.class)
public class SynchronySettingTest {
	private final Phone phone = new Phone();

	@Test
	public void bothSignInsAreRefusedAndSaidSo() {
		// setup takes the activity through create, start and resume, so its boxes exist and react
		// to clicks.
		ActivityController<SynchronySetting> screen = Robolectric.buildActivity(SynchronySetting.class,
				new Intent(phone.app, SynchronySetting.class)).setup();
		CheckBox sina = screen.get().findViewById(R.id.checkxinlang);
		CheckBox tencent = screen.get().findViewById(R.id.checktengxun);
		sina.performClick();
		assertEquals("Auth error : 新浪微博授权暂不可用", ShadowToast.getTextOfLatestToast());

		tencent.performClick();
		// Sina is refused on this screen, while Tencent goes through AuthorizeActivity, which
		// phone.await returns.
		AuthorizeActivity authorize = phone.await();
		assertEquals("腾讯微博授权暂不可用", ShadowToast.getTextOfLatestToast());
		assertEquals(true, authorize.isFinishing());
		// The boxes are read after a pause and resume, so what counts is their state on returning
		// to the screen.
		screen.pause().resume();
		assertFalse(sina.isChecked());
		assertFalse(tencent.isChecked());
	}
}
