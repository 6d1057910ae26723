package com.mitevex.coupons.ui.mine;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.mitevex.cell.CouponsConstant;
import com.mitevex.coupons.server.CouponsAplication;
import com.mitevex.coupons.ui.R;
import com.mitevex.coupons.ui.main.Main;
import com.mitevex.coupons.ui.testsupport.Home;
import com.mitevex.coupons.ui.testsupport.Login;
import com.mitevex.coupons.ui.testsupport.LoginV2;
import com.mitevex.coupons.ui.testsupport.Phone;

import java.util.function.BooleanSupplier;

/** The way to "Me" for the tests: Main's menu entry for a logged-in user, and users of their own. */
class Me {
	/** Starts the program, logs mobile in and opens the personal centre from Main's menu; waits for the profile. */
	static CouponsMore open(Phone phone, String mobile) {
		Main main = Home.open(phone);
		Login.logIn(phone, mobile, Login.PASSWORD);
		while (shadowOf(phone.app).getNextStartedActivity() != null) ;
		main.findViewById(R.id.main_me).performClick();
		CouponsMore more = phone.follow();
		until(phone, () -> CouponsMore.usermodel != null);
		return more;
	}

	/** Registers a new user (password Login.PASSWORD) with the code that the server writes to its log; its mobile. */
	static String newUser(Phone phone) {
		CouponsAplication app = (CouponsAplication) phone.app;
		String mobile = LoginV2.newMobile();
		String v1 = app.getString(R.string.v1host);
		app.executeGet(v1 + "user/getcode?mobiletype=1&mobile=" + mobile);
		app.executeGet(v1 + "user/register?mobile=" + mobile + "&code=" + LoginV2.sms(mobile) + "&username=me"
				+ mobile.substring(7) + "&userpass=" + CouponsConstant.md5(Login.PASSWORD));
		return mobile;
	}

	static void until(Phone phone, BooleanSupplier done) {
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) phone.idle(100);
		assertTrue("timed out", done.getAsBoolean());
	}
}
