/*
 * Drives MainActivity under Robolectric to tab index 3 and checks four things: the feedback
 * screen, the about screen's version row, the manual update check, and the update check Home makes
 * by itself. Results are read from toasts, shadow dialogs and started intents. Each test gets its
 * own Phone, and stop() stops its services after every test. The update tests call installed() to
 * overwrite the package manager's version name with an older one, so the version comparison finds
 * a newer release. Before that call, the same check reports the app as current.
 */
package com.mitevex.coupons.ui.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mitevex.coupons.ui.R;
import com.mitevex.coupons.ui.aboutus.AboutUs;
import com.mitevex.coupons.ui.dialog.CheckAppVersionDialog;
import com.mitevex.coupons.ui.testsupport.LoginV2;
import com.mitevex.coupons.ui.testsupport.Phone;
import com.mitevex.coupons.ui.utils.CacheUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** MainActivity's More tab (feedback, about, update check) and Home's one automatic update check. */
@RunWith(RobolectricTestRunner.class)
public class MoreTest {
	/**
	 * JUnit makes a new test instance for each test, so each test gets its own simulated phone and
	 * no state passes between tests through this field.
	 */
	private final Phone phone = new Phone();

	@After
	public void stop() {
		// Runs after every test so services started during one test do not linger;
		// homeChecksForAnUpdateOnce counts phone.services and relies on this.
		phone.stopServices();
	}

	/**
	 * Opens MainActivity first because AccountTest.tab needs that instance, then moves to index 3,
	 * the tab whose feedback, about and update-check rows the tests click.
	 */
	private MainActivity moreTab() {
		MainActivity main = phone.open(new Intent(phone.app, MainActivity.class));
		LoginV2.ready(phone);
		AccountTest.tab(phone, main, 3);
		return main;
	}

	/** An older install: the version that the package manager reports. */
	private void installed(String versionName) {
		// Writes straight into Robolectric's mutable PackageInfo, so the app sees the older
		// versionName without a reinstall; installed("0.9") makes the 1.0 release shown in the
		// dialog count as newer.
		shadowOf(phone.app.getPackageManager()).getInternalMutablePackageInfo(phone.app.getPackageName()).versionName = versionName;
	}

	private String toastAfter(Activity a, int id) {
		// Clears the last toast first, or the wait below would end at once on a toast left by an
		// earlier click.
		ShadowToast.reset();
		a.findViewById(id).performClick();
		// The toast may come only after a request answers, so this polls the phone until one
		// exists; the toast is read after the wait either way.
		LoginV2.waitFor(phone, () -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void sendsFeedback() {
		LoginV2.logIn(phone, LoginV2.register(phone), LoginV2.PASSWORD);
		moreTab().findViewById(R.id.reply_opinion).performClick();
		GetIdeas ideas = phone.follow();
		// Empty feedback is refused with a toast, and the same button is pressed again below once
		// text is entered.
		assertEquals("请先填写反馈内容", toastAfter(ideas, R.id.sendButton));
		((EditText) ideas.findViewById(R.id.replyEditView)).setText("希望多些餐饮优惠");
		assertEquals("感谢您的反馈", toastAfter(ideas, R.id.sendButton));
		// After a successful send, the rl_get_ideas block becomes visible and shows the sent text.
		assertEquals(View.VISIBLE, ideas.findViewById(R.id.rl_get_ideas).getVisibility());
		assertEquals("希望多些餐饮优惠", ((TextView) ideas.findViewById(R.id.tv_idea)).getText().toString());
	}

	@Test
	public void feedbackAsksALoggedOutUserToLogIn() {
		// No logIn call in this test, so the phone has no session when feedback is sent.
		moreTab().findViewById(R.id.reply_opinion).performClick();
		GetIdeas ideas = phone.follow();
		((EditText) ideas.findViewById(R.id.replyEditView)).setText("希望多些餐饮优惠");
		assertEquals("亲，您尚未登录不能发送反馈信息", toastAfter(ideas, R.id.sendButton));
		// Besides the toast, the refusal starts LoginActivity.
		assertTrue(phone.follow() instanceof LoginActivity);
	}

	@Test
	public void aboutOpenedFromMoreAnswersItsVersionRow() {
		moreTab().findViewById(R.id.about_us).performClick();
		AboutUs about = phone.follow();
		assertEquals("当前已是最新版本", toastAfter(about, R.id.curverrelate));
	}

	@Test
	public void checksForAnUpdateByComparingVersions() {
		MainActivity main = moreTab();
		// With the real installed version, the check finds nothing newer and only toasts.
		assertEquals("已是最新版本", toastAfter(main, R.id.check_update));
		installed("0.9");
		main.findViewById(R.id.check_update).performClick();
		// The dialog shows only once the check completes, so it is polled for instead of read
		// right after the click.
		assertTrue(LoginV2.waitFor(phone, () -> ShadowDialog.getLatestDialog() instanceof CheckAppVersionDialog));
		Dialog update = ShadowDialog.getLatestDialog();
		assertEquals("发现新版本1.0\n首个版本", ((TextView) update.findViewById(R.id.error_info)).getText().toString());
		// Confirming the dialog starts an ACTION_VIEW intent for the download link, which is taken
		// from the application's queue of started activities.
		update.findViewById(R.id.check_submit).performClick();
		Intent download = shadowOf(phone.app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertEquals("http://update.example/download/coupons-1.0.apk", download.getDataString());
	}

	@Test
	public void homeChecksForAnUpdateOnce() {
		installed("0.9");
		phone.open(new Intent(phone.app, MainActivity.class));
		assertTrue(LoginV2.waitFor(phone, () -> ShadowDialog.getLatestDialog() instanceof CheckAppVersionDialog));
		// The first check leaves isNewVersion true in the cache; the default of false makes a
		// missing key fail this assertion.
		assertTrue(CacheUtils.getBoolean(phone.app, "isNewVersion", false));
		assertEquals(1, phone.services.size());
		// Forgets the first dialog so the last assertion sees only what the second open shows.
		ShadowDialog.reset();
		phone.open(new Intent(phone.app, MainActivity.class));
		// Gives a second check, if one were started, time to show its dialog before the
		// assertions.
		phone.idle(3000);
		// Still one service after the second open, so Home did not start another update check.
		assertEquals(1, phone.services.size());
		assertTrue(!(ShadowDialog.getLatestDialog() instanceof CheckAppVersionDialog));
	}
}
