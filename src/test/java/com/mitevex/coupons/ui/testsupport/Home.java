package com.mitevex.coupons.ui.testsupport;

import android.content.Intent;

import com.mitevex.coupons.data.ShareData;
import com.mitevex.coupons.ui.main.Main;
import com.mitevex.coupons.ui.main.MiteVex;

/**
 * Starts the program as a returning user who chose 深圳 earlier (intro seen, city chosen): the splash
 * starts CouponsService, copies province.db and opens Main, whose first answers (ads, version) have arrived.
 */
public class Home {
	public static Main open(Phone phone) {
		ShareData share = new ShareData(phone.app);
		share.setFirstUsed(false);
		share.setFirstChangeCity(false);
		share.saveProAndCity(5, 1);
		MiteVex splash = phone.open(new Intent(phone.app, MiteVex.class));
		phone.idle(3000);
		Main main = phone.follow(splash);
		phone.idle(1500);
		return main;
	}
}
