/*
 * Tests the ui.land screens end to end against the stub server that the service talks to. The
 * flows are built from shared helpers. openRegister goes from the login screen to CouponsLogin,
 * and askCode types a mobile and waits for the code reply. smsCode reads the code the server wrote
 * to its log, fill types into fields, and until polls while advancing the simulated clock.
 * Registrations use a random mobile from newMobile, so they are unlikely to collide with an
 * account that already exists.
 */
package com.mitevex.coupons.ui.land;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mitevex.coupons.data.ShareData;
import com.mitevex.coupons.server.CouponsAplication;
import com.mitevex.coupons.server.CouponsService;
import com.mitevex.coupons.ui.R;
import com.mitevex.coupons.ui.main.Main;
import com.mitevex.coupons.ui.testsupport.Home;
import com.mitevex.coupons.ui.testsupport.Login;
import com.mitevex.coupons.ui.testsupport.Phone;
import com.mitevex.ulpos.model.UserInfoModel;
import com.mitevex.ulpos.model.UserModel;
import com.google.gson.Gson;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Log in, register, reset the password, feedback and the add-a-card page (ui.land), against the server replacement. */
@RunWith(RobolectricTestRunner.class)
public class LandTest {
	private final Phone phone = new Phone();

	/** Stops the service, which finishes and forgets the screens; forgets them when none ran too. */
	@After
	public void stop() {
		phone.stopServices();
		CouponsService.allActivity.clear();
	}

	@Test
	public void logsInKeepingStateCountersAndPhone() throws Exception {
		CouponsLand land = phone.open(Login.landIntent(phone));
		((TextView) land.findViewById(R.id.checkauto)).performClick();
		landWith(land, Login.PHONE, Login.PASSWORD);
		// The login screen finishes only after the server accepts the credentials, so the test
		// waits for that instead of a fixed time.
		until(land::isFinishing);
		assertEquals("登录成功！", ShadowToast.getTextOfLatestToast());
		ShareData share = new ShareData(phone.app);
		assertTrue(share.getIfLanded());
		assertFalse(share.getAutoLand());
		assertEquals(10001, share.getUserID());
		// The typed password is not kept in getUserPassword. getPassword is a separate value, the
		// one that the user/user request below sends as openpass.
		assertEquals("", share.getUserPassword());
		UserModel user = new Gson().fromJson(((CouponsAplication) phone.app).executeGet(
				phone.app.getString(R.string.v1host) + "user/user?openid=10001&openpass=" + share.getPassword()), UserModel.class);
		UserInfoModel info = (UserInfoModel) user.getData().get(0);
		// The counters stored at login must equal the server's current user record.
		assertEquals(info.getDowns(), share.getLanddowns());
		assertEquals(info.getFollow(), share.getLandfollow());
		assertEquals(info.getTotalintegral(), share.getLandtotalpoints());

		// the phone is remembered: the drop-down of the next login screen offers it
		land = phone.open(Login.landIntent(phone));
		// The drop-down of remembered phones opens as a popup. Tapping the linear view of its
		// first row puts that number into the phone field.
		land.findViewById(R.id.showlist).performClick();
		ListView list = shadowOf(phone.app).getLatestPopupWindow().getContentView().findViewById(R.id.listview);
		list.getAdapter().getView(0, null, list).findViewById(R.id.linear).performClick();
		phone.idle(100);
		assertEquals(Login.PHONE, text(land, R.id.txtNumber));
	}

	/** Auto-login (the box on CouponsLand, on by default) keeps the login when the user quits from Main; without it quitting logs out. */
	@Test
	public void quittingKeepsTheLoginOnlyWithAutoLogin() {
		Main main = Home.open(phone);
		// Runs once with auto-login on and once with it off. Confirming the quit dialog finishes
		// Main, so Main is reopened for the next round.
		for (boolean auto : new boolean[] {true, false}) {
			new ShareData(phone.app).setAutoLand(auto);
			Login.logIn(phone);
			main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			phone.idle(100);
			assertEquals(auto, new ShareData(phone.app).getIfLanded());
			main = phone.open(new Intent(phone.app, Main.class));
		}
	}

	@Test
	public void refusesAWrongPasswordAndAShortPhone() {
		CouponsLand land = phone.open(Login.landIntent(phone));
		landWith(land, Login.PHONE, "654321");
		// A wrong password is only detected by the server, so the test waits for the toast to
		// arrive.
		until(() -> ShadowToast.shownToastCount() > 0);
		assertEquals("手机号或密码错误", ShadowToast.getTextOfLatestToast());
		assertFalse(new ShareData(phone.app).getIfLanded());
		assertFalse(land.isFinishing());

		ShadowToast.reset();
		// Ten digits is one short of an 11-digit mobile like those newMobile makes. The screen
		// refuses it locally, so the toast is already there without any wait.
		landWith(land, "1380013800", Login.PASSWORD);
		assertEquals(land.getString(R.string.phoneorpwderror), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void registersWithTheSmsCodeThenLogsIn() throws Exception {
		String mobile = newMobile();
		LoginSuccess success = register(mobile, "abc123");
		success.findViewById(R.id.land).performClick();
		// follow is given the screen that started LoginSuccess's successor, so the next started
		// intent is built from it.
		CouponsLand land = phone.follow(success);
		landWith(land, mobile, "abc123");
		until(land::isFinishing);
		assertTrue(new ShareData(phone.app).getIfLanded());
		assertEquals(mobile, new ShareData(phone.app).getPhoneNumber());
	}

	@Test
	public void registrationRefusesAMissingCodeAWrongOrReplacedCodeAndAUsedPhone() throws Exception {
		String mobile = newMobile();
		CouponsLogin reg = openRegister();
		fill(reg, R.id.txtNumber, mobile, R.id.txtuser, "新用户", R.id.txtpwd, "abc123", R.id.txtpwdsecond, "abc123");
		reg.findViewById(R.id.loginButton).performClick();
		// Pressing register before a code has been requested is refused at once with
		// validatewrong.
		assertEquals(reg.getString(R.string.validatewrong), ShadowToast.getTextOfLatestToast());

		// Asking twice replaces the first code; smsCode then returns the newer one.
		askCode(reg, mobile);
		String replaced = smsCode(mobile);
		askCode(reg, mobile);
		// Both the newer code plus one and the replaced code must be refused with the same toast.
		// The toast count is reset before each attempt so each wait ends on that attempt's own
		// answer.
		for (String code : new String[] {wrong(smsCode(mobile)), replaced}) {
			ShadowToast.reset();
			fill(reg, R.id.txtvalidate, code);
			reg.findViewById(R.id.loginButton).performClick();
			until(() -> ShadowToast.shownToastCount() > 0);
			assertEquals("验证码错误或已过期", ShadowToast.getTextOfLatestToast());
		}
		// No screen was started by any of the refused attempts.
		assertNull(phone.follow());

		fill(reg, R.id.txtNumber, Login.PHONE);
		// The shared login phone is already registered, so asking for its code is refused.
		askCode(reg, Login.PHONE);
		assertEquals("该手机号已注册", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void resetsThePasswordWithTheSmsCode() throws Exception {
		String mobile = newMobile();
		register(mobile, "abc123");
		CouponsLand land = phone.open(Login.landIntent(phone));
		land.findViewById(R.id.forgetpass).performClick();
		CouponsForgetPwd reset = phone.follow(land);
		fill(reset, R.id.txtNumber, mobile);
		reset.findViewById(R.id.submissButton).performClick();
		// Submitting a reset before a code has been requested is refused locally with
		// validatewrong.
		assertEquals(reset.getString(R.string.validatewrong), ShadowToast.getTextOfLatestToast());
		askCode(reset, mobile);
		String code = smsCode(mobile);
		// A wrong code is sent along with an otherwise valid new password, so the only reason for
		// refusal is the code.
		fill(reset, R.id.txtvalidate, wrong(code), R.id.pwd, "xyz789", R.id.pwdsecond, "xyz789");
		ShadowToast.reset();
		reset.findViewById(R.id.submissButton).performClick();
		until(() -> ShadowToast.shownToastCount() > 0);
		assertEquals("验证码错误或已过期", ShadowToast.getTextOfLatestToast());

		fill(reset, R.id.txtvalidate, code);
		reset.findViewById(R.id.submissButton).performClick();
		// A successful reset finishes its screen and leads back to login. After that the old
		// password fails and the new one works.
		until(reset::isFinishing);
		land = phone.follow(reset);
		landWith(land, mobile, "abc123");
		// This waits for the specific failure text, not for any toast, because toasts from earlier
		// in this test still count.
		until(() -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		landWith(land, mobile, "xyz789");
		until(land::isFinishing);
		assertTrue(new ShareData(phone.app).getIfLanded());
	}

	/** The nickname is saved as typed, with a space or an & in it. */
	@Test
	public void registersTheNicknameAsTyped() throws Exception {
		// Each name gets its own mobile and registration. It then logs in through Login.logIn and
		// reads the stored username back from user/user.
		for (String name : new String[] {"Ann Lee", "A&B"}) {
			String mobile = newMobile();
			CouponsLogin reg = openRegister();
			askCode(reg, mobile);
			fill(reg, R.id.txtvalidate, smsCode(mobile), R.id.txtuser, name, R.id.txtpwd, "abc123", R.id.txtpwdsecond, "abc123");
			reg.findViewById(R.id.loginButton).performClick();
			until(reg::isFinishing);
			phone.follow(reg);
			Login.logIn(phone, mobile, "abc123");
			ShareData share = new ShareData(phone.app);
			UserModel user = new Gson().fromJson(((CouponsAplication) phone.app).executeGet(phone.app.getString(R.string.v1host)
					+ "user/user?openid=" + share.getUserID() + "&openpass=" + share.getPassword()), UserModel.class);
			assertEquals(name, ((UserInfoModel) user.getData().get(0)).getUsername());
		}
	}

	/** CouponsLand's button to FeedBack bears FeedBack's name. */
	@Test
	public void feedbackButtonIsNamedAfterFeedBack() {
		CouponsLand land = phone.open(Login.landIntent(phone));
		land.findViewById(R.id.issueButton).performClick();
		assertEquals(text(phone.follow(), R.id.title), text(land, R.id.issueButton));
	}

	@Test
	public void sendsFeedback() {
		CouponsLand land = phone.open(Login.landIntent(phone));
		land.findViewById(R.id.issueButton).performClick();
		FeedBack feedback = phone.follow();
		feedback.findViewById(R.id.button_suggest_us_submit).performClick();
		assertEquals("内容为空，请输入！", ShadowToast.getTextOfLatestToast());

		ShadowToast.reset();
		// The second field takes a contact number next to the suggestion.
		fill(feedback, R.id.suggest_us_edit_text, "希望多些美食优惠", R.id.suggest_us_edit_adress, "13900000000");
		feedback.findViewById(R.id.button_suggest_us_submit).performClick();
		until(() -> ShadowToast.shownToastCount() > 0);
		assertEquals("提交成功，感谢您的反馈！", ShadowToast.getTextOfLatestToast());
		// A successful submission clears the suggestion text.
		assertEquals("", text(feedback, R.id.suggest_us_edit_text));
	}

	// --- the flows the tests share ---

	/** Registers mobile through CouponsLand → CouponsLogin with the code from the server's log; the LoginSuccess screen. */
	private LoginSuccess register(String mobile, String password) throws Exception {
		CouponsLogin reg = openRegister();
		askCode(reg, mobile);
		// The code can be read at this point because askCode has already waited for the server's
		// reply, so the log holds it.
		fill(reg, R.id.txtvalidate, smsCode(mobile), R.id.txtuser, "新用户", R.id.txtpwd, password, R.id.txtpwdsecond, password);
		reg.findViewById(R.id.loginButton).performClick();
		until(reg::isFinishing);
		return phone.follow(reg);
	}

	private CouponsLogin openRegister() {
		CouponsLand land = phone.open(Login.landIntent(phone));
		land.findViewById(R.id.title_right).performClick();
		// The right title button on the login screen starts the registration screen.
		return phone.follow(land);
	}

	/** Types mobile and taps the get-code button; waits for the server's answer (a toast). */
	private void askCode(Activity screen, String mobile) {
		// The toast count is reset first, so the wait ends on this request's reply and not on an
		// earlier toast.
		ShadowToast.reset();
		fill(screen, R.id.txtNumber, mobile);
		screen.findViewById(R.id.phoneButton).performClick();
		until(() -> ShadowToast.shownToastCount() > 0);
	}

	private void landWith(CouponsLand land, String mobile, String password) {
		fill(land, R.id.txtNumber, mobile, R.id.txtPwd, password);
		land.findViewById(R.id.landButton).performClick();
	}

	/** The last SMS code that the server wrote to its log for mobile. */
	private static String smsCode(String mobile) throws Exception {
		// The log is read as ISO-8859-1, which maps every byte to a character, so every line can
		// be read as text.
		List<String> lines = Files.readAllLines(Paths.get("stubs/server/run/server.log"), StandardCharsets.ISO_8859_1);
		Pattern p = Pattern.compile("SMS to " + mobile + ": code (\\d{6})");
		String code = null;
		for (String line : lines) {
			Matcher m = p.matcher(line);
			// Later matches overwrite earlier ones, so the newest code wins; the result is null
			// when the mobile never appears.
			if (m.find()) code = m.group(1);
		}
		return code;
	}

	/** Another code than code. */
	private static String wrong(String code) {
		// Adds one and wraps within six digits while keeping the zero padding: 123456 becomes
		// 123457, and 999999 becomes 000000.
		return String.format("%06d", (Integer.parseInt(code) + 1) % 1000000);
	}

	/** A mobile that no test has used yet. */
	private static String newMobile() {
		// The result is 139 followed by eight zero-padded random digits, for example 42 gives
		// 13900000042; repeats are possible but rare among 100000000 values.
		return "139" + String.format("%08d", ThreadLocalRandom.current().nextInt(100000000));
	}

	private static void fill(Activity screen, Object... idsAndTexts) {
		// Arguments alternate between a view id and its text. An odd count throws
		// ArrayIndexOutOfBoundsException when the last text is looked up.
		for (int i = 0; i < idsAndTexts.length; i += 2) {
			((EditText) screen.findViewById((Integer) idsAndTexts[i])).setText((String) idsAndTexts[i + 1]);
		}
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private void until(BooleanSupplier done) {
		// Polls up to 100 times, advancing 100 ms each time, for about ten seconds of simulated
		// time. The final check runs again, so a condition met on the last idle still passes.
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) phone.idle(100);
		assertTrue("timed out", done.getAsBoolean());
	}
}
