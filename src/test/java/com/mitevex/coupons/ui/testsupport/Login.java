package com.mitevex.coupons.ui.testsupport;

import android.content.Intent;
import android.widget.EditText;

import androidx.test.platform.app.InstrumentationRegistry;

import com.mitevex.coupons.data.ShareData;
import com.mitevex.coupons.server.CouponsService;
import com.mitevex.coupons.ui.R;
import com.mitevex.coupons.ui.land.CouponsLand;

/**
 * Logs a user in through CouponsLand, opened as Main's menu and the screens that ask to log in open it,
 * for tests that need a logged-in user. Starts CouponsService first when the phone runs none (MiteVex
 * starts it in the program).
 */
public class Login {
	/** The server replacement's seeded user. */
	public static final String PHONE = "13800138000";
	public static final String PASSWORD = "123456";

	/** Logs the seeded user in (CouponsLand is then finished and destroyed); throws AssertionError when the login does not take. */
	public static void logIn(Phone phone) {
		logIn(phone, PHONE, PASSWORD);
	}

	/** Logs mobile/password in; throws AssertionError when the login does not take. */
	public static void logIn(Phone phone, String mobile, String password) {
		CouponsLand land = phone.open(landIntent(phone));
		((EditText) land.findViewById(R.id.txtNumber)).setText(mobile);
		((EditText) land.findViewById(R.id.txtPwd)).setText(password);
		land.findViewById(R.id.landButton).performClick();
		for (int i = 0; i < 100 && !land.isFinishing(); i++) phone.idle(100);
		if (!new ShareData(phone.app).getIfLanded()) throw new AssertionError("login of " + mobile + " failed");
		InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(land);
	}

	/** The Intent with which Main's menu opens CouponsLand, after starting CouponsService when none runs. */
	public static Intent landIntent(Phone phone) {
		if (phone.services.isEmpty()) {
			phone.app.startService(new Intent("com.mitevex.coupons.server.CouponsService").setClass(phone.app, CouponsService.class));
			phone.runServices();
		}
		return new Intent(phone.app, CouponsLand.class).putExtra("ifStartUp", false);
	}
}
