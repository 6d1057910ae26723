package com.mitevex.coupons.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.mitevex.coupons.ui.testsupport.Phone;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (README): runs the launcher as a phone would, follows the Activities that each screen
 * starts, and prints what each screen shows. Not a test (its name is outside surefire's includes).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	static final int SCREENS = Integer.getInteger("screens", 2);

	public static void main(String[] args) {
		Result r = JUnitCore.runClasses(StartApp.class);
		for (Failure f : r.getFailures()) System.err.println(f.getTrace());
		System.out.println(r.wasSuccessful() ? "START OK" : "START FAILED");
		System.exit(r.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void start() {
		Phone phone = new Phone();
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(phone.app.getPackageName());
		ResolveInfo ri = phone.app.getPackageManager().resolveActivity(main, 0);
		Activity a = phone.open(main.setClassName(phone.app, ri.activityInfo.name));
		for (int n = 1; a != null; n++) {
			phone.idle(500);
			System.out.println("Screen " + n + ": " + a.getClass().getName());
			for (String t : Phone.texts(a)) System.out.println(t);
			phone.idle(2500);
			a = n < SCREENS ? phone.follow() : null;
		}
		phone.stopServices();
	}
}
