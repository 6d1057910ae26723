package com.mitevex.coupons.ui.testsupport;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.mitevex.coupons.ui.R;
import com.mitevex.coupons.ui.ui.LoginActivity;
import com.mitevex.coupons.ui.ui.RegisterActivity;
import com.mitevex.coupons.ui.utils.CacheUtils;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Random;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.shadows.ShadowToast;

/**
 * Accounts of MainActivity's generation (v2) for tests: new mobiles, the SMS codes that the server
 * replacement writes to its log, and registering and logging in through RegisterActivity and LoginActivity.
 */
public class LoginV2 {
	public static final String PASSWORD = "123456";
	private static final Random random = new Random();

	/** Lets the main looper and background threads run until the condition holds (at most 10 s). */
	public static boolean waitFor(Phone phone, BooleanSupplier condition) {
		for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
			phone.idle(100);
		}
		return condition.getAsBoolean();
	}

	/** Waits for the app's access token, which BaseApplication fetches at its first location fix. */
	public static void ready(Phone phone) {
		waitFor(phone, () -> CacheUtils.getString(phone.app, "access_taken", null) != null);
	}

	/** A mobile number that nobody has registered. */
	public static String newMobile() {
		return "137" + String.format("%08d", random.nextInt(100000000));
	}

	/** The last SMS code that the server replacement sent to the mobile (its log stands for the SMS gateway), or null. */
	public static String sms(String mobile) {
		try {
			String log = new String(Files.readAllBytes(Paths.get("stubs/server/run/server.log")), StandardCharsets.ISO_8859_1);
			Matcher m = Pattern.compile("SMS to " + mobile + ": code (\\d+)").matcher(log);
			String code = null;
			while (m.find()) {
				code = m.group(1);
			}
			return code;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** Asks for an SMS code on a screen (a click on send), waits for the screen's answer; the code, or null when none came. */
	public static String code(Phone phone, String mobile, Runnable send) {
		String before = sms(mobile);
		ShadowToast.reset();
		send.run();
		waitFor(phone, () -> ShadowToast.getTextOfLatestToast() != null);
		String code = sms(mobile);
		return code == null || code.equals(before) ? null : code;
	}

	/** Registers a new mobile with PASSWORD through RegisterActivity and returns it. */
	public static String register(Phone phone) {
		ready(phone);
		String mobile = newMobile();
		RegisterActivity r = phone.open(new Intent(phone.app, RegisterActivity.class));
		((EditText) r.findViewById(R.id.register_phone_number)).setText(mobile);
		String code = code(phone, mobile, () -> r.findViewById(R.id.tv_get_phone_code).performClick());
		((EditText) r.findViewById(R.id.get_phone_code)).setText(code);
		((EditText) r.findViewById(R.id.user_pwd)).setText(PASSWORD);
		((EditText) r.findViewById(R.id.sure_user_pwd)).setText(PASSWORD);
		((CheckBox) r.findViewById(R.id.register_checkbox)).setChecked(true);
		r.findViewById(R.id.submit).performClick();
		if (!waitFor(phone, r::isFinishing)) throw new AssertionError("registration of " + mobile + " failed");
		return mobile;
	}

	/** Logs the mobile in through LoginActivity as the screens that need a login open it (type "2": back to the caller). */
	public static void logIn(Phone phone, String mobile, String password) {
		ready(phone);
		Activity login = phone.open(new Intent(phone.app, LoginActivity.class).putExtra("type", "2"));
		((EditText) login.findViewById(R.id.phone_number)).setText(mobile);
		((EditText) login.findViewById(R.id.user_pwd)).setText(password);
		login.findViewById(R.id.bt_login).performClick();
		if (!waitFor(phone, login::isFinishing)) throw new AssertionError("login of " + mobile + " failed");
	}
}
