/*
 * Drives MainActivity's Mine tab through Phone, which builds each Activity that the code starts
 * and runs its Services, and through LoginV2 for new accounts, SMS codes and waits on conditions.
 * Each test opens MainActivity, switches to the Mine tab, follows taps into LoginActivity,
 * RegisterActivity or LosePasswordActivity, fills EditTexts by id and reads the answer from the
 * latest toast. Logged-in state is read back from CacheUtils' "isLogined" flag, and the scheme of
 * the login request from the server's log file. stop() runs after every test, so the screens,
 * services and threads of one test end before the next test starts.
 */
package com.mitevex.coupons.ui.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.mitevex.coupons.ui.R;
import com.mitevex.coupons.ui.testsupport.LoginV2;
import com.mitevex.coupons.ui.testsupport.Phone;
import com.mitevex.coupons.ui.utils.CacheUtils;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** MainActivity's Mine tab when logged out: log in, register with an SMS code, reset the password. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	/**
	 * JUnit makes a new instance for each test method, so each test gets its own Phone. That gives
	 * it its own screen and service lists and its own snapshot of the threads already running.
	 */
	private final Phone phone = new Phone();

	@After
	public void stop() {
		// Closes this test's screens and services, then waits up to 20 s for its threads to go
		// idle. Any thread still busy after that fails the test with an AssertionError.
		phone.stopServices();
	}

	/** MainActivity on its Mine tab. */
	static MainActivity mineTab(Phone phone) {
		// Phone.open builds and resumes MainActivity, then calls runServices, so any Service that
		// onCreate asked for is already created.
		MainActivity main = phone.open(new Intent(phone.app, MainActivity.class));
		LoginV2.ready(phone);
		// Child 2 of the tab RadioGroup is the Mine tab; CardOffersTest uses child 1 for the
		// card-offer tab.
		tab(phone, main, 2);
		return main;
	}

	static void tab(Phone phone, MainActivity main, int i) {
		((RadioGroup) main.findViewById(R.id.rg_main_content_tabs)).getChildAt(i).performClick();
		// 100 ms of looper and real time let the work posted by the click run before the caller
		// reads the views.
		phone.idle(100);
	}

	/** Hands MainActivity (singleTask) the Intent that started it again, as the system does. */
	static void deliver(Phone phone, MainActivity main) {
		// getNextStartedActivity removes the intent from the recorded queue, so a later follow()
		// won't build a second MainActivity from it.
		Intent again = shadowOf(phone.app).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), again.getComponent().getClassName());
		// onNewIntent is protected in Activity, so it is called through reflection with its Intent
		// parameter type named.
		ReflectionHelpers.callInstanceMethod(main, "onNewIntent", ClassParameter.from(Intent.class, again));
		phone.idle(100);
	}

	/** Mine tab → 个人资料 → LoginActivity (logged out). */
	private LoginActivity login(MainActivity main) {
		main.findViewById(R.id.user_info).performClick();
		// follow() returns null when the tap started nothing, so a logged-in user here would give
		// a null LoginActivity.
		return phone.follow();
	}

	private void set(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private String toastAfter(Activity a, int id) {
		// The reset clears any earlier toast, so the wait below ends only on a toast raised by
		// this click.
		ShadowToast.reset();
		a.findViewById(id).performClick();
		LoginV2.waitFor(phone, () -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void logsInAndMainShowsTheUser() throws Exception {
		// The new account's password is LoginV2.PASSWORD; other tests log in with that constant
		// after register.
		String mobile = LoginV2.register(phone);
		MainActivity main = mineTab(phone);
		assertTrue(Phone.texts(main).toString().contains("登录"));
		LoginActivity login = login(main);
		set(login, R.id.phone_number, mobile);
		set(login, R.id.user_pwd, LoginV2.PASSWORD);
		login.findViewById(R.id.bt_login).performClick();
		// A successful login finishes LoginActivity; waitFor's boolean says whether that happened
		// in time.
		assertTrue(LoginV2.waitFor(phone, login::isFinishing));
		assertTrue(CacheUtils.getBoolean(phone.app, "isLogined", false));
		// the password hash and the access token went over TLS
		Matcher sent = Pattern.compile("GET (\\w+)://[^/]+/v2/user/login\\?\\S*username=" + mobile)
				.matcher(new String(Files.readAllBytes(Paths.get("stubs/server/run/server.log")), StandardCharsets.ISO_8859_1));
		// The log is read as ISO-8859-1, so any byte maps to a char and reading can't fail on a
		// bad encoding. Group 1 is the scheme of the first logged login GET for this mobile.
		assertTrue(sent.find());
		assertEquals("https", sent.group(1));
		// Logging in starts MainActivity again; deliver hands it that intent, and the tab is
		// re-selected so the Mine tab is drawn again for the user.
		deliver(phone, main);
		tab(phone, main, 2);
		// The label is 用户 plus the mobile from index 7 on; for an 11-digit mobile, that is its
		// last four digits.
		assertTrue(Phone.texts(main).toString().contains("用户" + mobile.substring(7)));
		main.findViewById(R.id.user_info).performClick();
		// Logged in, the same row starts UserInfoActivity instead; the intent's class is checked,
		// but the screen is not built.
		assertEquals(UserInfoActivity.class.getName(), shadowOf(phone.app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void loginChecksItsFieldsAndThePassword() {
		LoginActivity login = login(mineTab(phone));
		// The checks run in this order: empty mobile, empty password, then a length outside 6 to
		// 20. A 5-char password trips the length check; a 7-char one reaches the server, which
		// refuses it for a mobile that another test shows as already registered.
		assertEquals("手机号为空", toastAfter(login, R.id.bt_login));
		set(login, R.id.phone_number, "13800138000");
		assertEquals("密码为空", toastAfter(login, R.id.bt_login));
		set(login, R.id.user_pwd, "12345");
		assertEquals("密码长度在6-20个字符之间", toastAfter(login, R.id.bt_login));
		set(login, R.id.user_pwd, "1234567");
		assertEquals("手机号或密码错误", toastAfter(login, R.id.bt_login));
		// A refused login keeps the screen open and leaves isLogined false.
		assertFalse(login.isFinishing());
		assertFalse(CacheUtils.getBoolean(phone.app, "isLogined", false));
	}

	@Test
	public void registersWithAnSmsCode() {
		LoginActivity login = login(mineTab(phone));
		login.findViewById(R.id.register).performClick();
		RegisterActivity reg = phone.follow();
		String mobile = LoginV2.newMobile();
		set(reg, R.id.register_phone_number, mobile);
		// LoginV2.code runs the tap and returns the code sent to that mobile; the assert catches a
		// null when none came.
		String code = LoginV2.code(phone, mobile, () -> reg.findViewById(R.id.tv_get_phone_code).performClick());
		assertNotNull(code);
		set(reg, R.id.get_phone_code, code);
		set(reg, R.id.user_pwd, "abcdef");
		set(reg, R.id.sure_user_pwd, "abcdef");
		((CheckBox) reg.findViewById(R.id.register_checkbox)).setChecked(true);
		// The checkbox must be ticked first. Success shows this toast and finishes
		// RegisterActivity, and the new password then logs in.
		assertEquals("注册成功，请登录", toastAfter(reg, R.id.submit));
		assertTrue(reg.isFinishing());
		LoginV2.logIn(phone, mobile, "abcdef");
	}

	@Test
	public void registerSendsACodeToAMobileTypedWithSpaces() {
		LoginActivity login = login(mineTab(phone));
		login.findViewById(R.id.register).performClick();
		RegisterActivity reg = phone.follow();
		String mobile = LoginV2.newMobile();
		set(reg, R.id.register_phone_number, mobile.substring(0, 3) + " " + mobile.substring(3, 7) + " " + mobile.substring(7));
		assertEquals("验证码已发送", toastAfter(reg, R.id.tv_get_phone_code));
	}

	@Test
	public void registerRefusesAUsedMobileAWrongCodeAndUncheckedFields() {
		LoginActivity login = login(mineTab(phone));
		login.findViewById(R.id.register).performClick();
		RegisterActivity reg = phone.follow();
		set(reg, R.id.register_phone_number, "13800138000");
		// A registered mobile is refused before any code is sent.
		assertEquals("该手机号已注册", toastAfter(reg, R.id.tv_get_phone_code));
		String mobile = LoginV2.newMobile();
		set(reg, R.id.register_phone_number, mobile);
		String code = LoginV2.code(phone, mobile, () -> reg.findViewById(R.id.tv_get_phone_code).performClick());
		set(reg, R.id.get_phone_code, code);
		set(reg, R.id.user_pwd, "abcdef");
		set(reg, R.id.sure_user_pwd, "abcdeg");
		assertEquals("两次密码输入不一致", toastAfter(reg, R.id.submit));
		set(reg, R.id.sure_user_pwd, "abcdef");
		assertEquals("请勾选U联生活协议", toastAfter(reg, R.id.submit));
		((CheckBox) reg.findViewById(R.id.register_checkbox)).setChecked(true);
		set(reg, R.id.get_phone_code, code.equals("000000") ? "111111" : "000000");
		// The typed code is "000000", or "111111" when the real code is "000000", so it never
		// matches. Only this last check reaches the server, after the mismatch and agreement
		// checks pass.
		assertEquals("验证码错误", toastAfter(reg, R.id.submit));
		assertFalse(reg.isFinishing());
	}

	@Test
	public void resetsThePasswordWithAnSmsCode() {
		String mobile = LoginV2.register(phone);
		LoginActivity login = login(mineTab(phone));
		login.findViewById(R.id.lose_pwd).performClick();
		LosePasswordActivity lose = phone.follow();
		set(lose, R.id.user_phone_number, mobile);
		String code = LoginV2.code(phone, mobile, () -> lose.findViewById(R.id.tv_get_code).performClick());
		assertNotNull(code);
		set(lose, R.id.get_code, code);
		set(lose, R.id.pwd, "newpass1");
		set(lose, R.id.sure_pwd, "newpass1");
		assertEquals("密码已重置，请登录", toastAfter(lose, R.id.submit));
		assertTrue(lose.isFinishing());
		set(login, R.id.phone_number, mobile);
		set(login, R.id.user_pwd, LoginV2.PASSWORD);
		// LoginActivity is still open under the reset screen, and the old password is now refused
		// there.
		assertEquals("手机号或密码错误", toastAfter(login, R.id.bt_login));
		LoginV2.logIn(phone, mobile, "newpass1");
	}

	@Test
	public void resetRefusesAnUnknownMobileAndAWrongCode() {
		String mobile = LoginV2.register(phone);
		LoginActivity login = login(mineTab(phone));
		login.findViewById(R.id.lose_pwd).performClick();
		LosePasswordActivity lose = phone.follow();
		set(lose, R.id.user_phone_number, LoginV2.newMobile());
		// An unknown mobile is refused before any code is sent.
		assertEquals("该手机号尚未注册", toastAfter(lose, R.id.tv_get_code));
		set(lose, R.id.user_phone_number, mobile);
		String code = LoginV2.code(phone, mobile, () -> lose.findViewById(R.id.tv_get_code).performClick());
		set(lose, R.id.pwd, "newpass1");
		set(lose, R.id.sure_pwd, "newpass1");
		// The code field is still empty here, so the local check answers before the code is
		// compared.
		assertEquals("验证码为空", toastAfter(lose, R.id.submit));
		set(lose, R.id.get_code, code.equals("000000") ? "111111" : "000000");
		assertEquals("验证码错误", toastAfter(lose, R.id.submit));
		assertFalse(lose.isFinishing());
		// The failed reset left the original password in place.
		LoginV2.logIn(phone, mobile, LoginV2.PASSWORD);
	}
}
