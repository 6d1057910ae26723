/*
 * Tests the home screen Main, opened through Home.open, against the stub server. Shared helpers
 * turn interactions into checks. tapAd rotates the ad gallery to a position and taps it, and scan
 * feeds a barcode text to the scanner through a system property. opened waits for the server's
 * reply and follows the screen it started. next takes started intents from the application shadow
 * one at a time, and answer checks a dialog's message before pressing one of its buttons. couids
 * decodes an intent's "model" extra as a CouPageModel so listings can be compared by coupon id.
 */
package com.mitevex.coupons.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.mitevex.cell.AppConstant;
import com.mitevex.coupons.barcode.BarCode;
import com.mitevex.coupons.data.ShareData;
import com.mitevex.coupons.server.CouponsService;
import com.mitevex.coupons.ui.R;
import com.mitevex.coupons.ui.aboutus.AboutUs;
import com.mitevex.coupons.ui.activity.CouponsHome;
import com.mitevex.coupons.ui.activity.CouponsHotList;
import com.mitevex.coupons.ui.brand.BrandStreet;
import com.mitevex.coupons.ui.changecity.SecondChangeArea;
import com.mitevex.coupons.ui.content.CouponsParticular;
import com.mitevex.coupons.ui.coupons.SearchSecondFilter;
import com.mitevex.coupons.ui.help.Help;
import com.mitevex.coupons.ui.integral.CouponsIntegral;
import com.mitevex.coupons.ui.land.CouponsLand;
import com.mitevex.coupons.ui.mine.CouponsMore;
import com.mitevex.coupons.ui.nearby.CouponsShopSearch;
import com.mitevex.coupons.ui.nearby.CouponsVicinity;
import com.mitevex.coupons.ui.pocket.CouponsMyCoupons;
import com.mitevex.coupons.ui.search.CouponsManualSearch;
import com.mitevex.coupons.ui.testsupport.Home;
import com.mitevex.coupons.ui.testsupport.Login;
import com.mitevex.coupons.ui.testsupport.Phone;
import com.mitevex.coupons.ui.weibo.SynchronySetting;
import com.mitevex.ulpos.model.CouContentModel;
import com.mitevex.ulpos.model.CouPageModel;
import com.google.gson.Gson;

import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Home (ui.main.Main): its ads, tiles, slide-out menu, update check, scanning and exit dialog, against the server replacement. */
@RunWith(RobolectricTestRunner.class)
public class MainTest {
	private final Phone phone = new Phone();

	@After
	public void stop() {
		phone.stopServices();
	}

	@Test
	public void adsComeFromTheServerPageByThemselvesAndAreKept() {
		Main main = Home.open(phone);
		FlingGallery ads = (FlingGallery) main.findViewById(R.id.mainad);
		// 5.5 s of idle time is enough for the gallery to advance once on its own, from position 0
		// to 1.
		phone.idle(5500);
		assertEquals(1, ads.getCurrentPosition());
		// Destroying Main stores its ads in ShareData, and the stored list contains an ad's title.
		InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(main);
		assertTrue(new ShareData(phone.app).getMainList().contains("火锅季"));

		Main again = phone.open(new Intent(phone.app, Main.class));
		FlingGallery kept = (FlingGallery) again.findViewById(R.id.mainad);
		// The reopened Main holds the four kept ads: moveNext steps through positions 1 to 3, then
		// wraps from 3 back to 0.
		for (int shown = 1; shown < 4; shown++) {
			kept.moveNext();
			assertEquals(shown, kept.getCurrentPosition());
		}
		kept.moveNext();
		assertEquals(0, kept.getCurrentPosition());
	}

	/** 深圳's ads in the server's order: couponid=321, shopid=91, keyword=火锅, a promotion's list. */
	@Test
	public void eachAdOpensWhatItsLinkNames() {
		Main main = Home.open(phone);
		assertTrue(shown(tapAd(main, 0, CouponsParticular.class)).contains("满100减20"));
		CouponsShopSearch shop = tapAd(main, 1, CouponsShopSearch.class);
		// The shop ad passes its shop id as a long extra to the shop screen.
		assertEquals(91, shop.getIntent().getLongExtra("shopid", 0));
		assertTrue(shown(shop).contains("刷招商银行信用卡8折"));
		CouponsManualSearch search = tapAd(main, 2, CouponsManualSearch.class);
		assertEquals("火锅", search.getIntent().getStringExtra("edit"));
		assertEquals(List.of(325L, 321L), couids(search.getIntent()));
		CouponsHotList list = tapAd(main, 3, CouponsHotList.class);
		assertTrue(shown(list).contains("生日送果盘"));
		assertTrue(shown(list).contains("满200送环保袋"));
	}

	/** The search key's query (page 1 in its app data) is searched and its coupons listed. */
	@Test
	public void theSearchKeyListsTheCouponsOfItsQuery() {
		Main main = Home.open(phone);
		Bundle appData = new Bundle();
		appData.putInt("page", 1);
		// Delivers ACTION_SEARCH with the page in APP_DATA to the running Main through
		// onNewIntent, as the search key would.
		InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(main, new Intent(Intent.ACTION_SEARCH)
				.putExtra(SearchManager.QUERY, "火锅").putExtra(SearchManager.APP_DATA, appData));
		CouponsManualSearch search = opened(CouponsManualSearch.class);
		assertEquals("火锅", search.getIntent().getStringExtra("edit"));
		assertEquals(List.of(325L, 321L), couids(search.getIntent()));
	}

	@Test
	public void tilesOpenTheirScreens() {
		Main main = Home.open(phone);
		int[] tiles = {R.id.brand, R.id.integralback, R.id.coupons, R.id.activity, R.id.search, R.id.nearby};
		Class<?>[] screens = {BrandStreet.class, CouponsIntegral.class, SearchSecondFilter.class, CouponsHome.class,
				CouponsManualSearch.class, CouponsVicinity.class};
		for (int i = 0; i < tiles.length; i++) {
			main.findViewById(tiles[i]).performClick();
			// next removes the intents in the order they started, so each tile's intent is checked
			// before the next tile is tapped.
			assertEquals(screens[i].getName(), next().getComponent().getClassName());
		}
		main.findViewById(R.id.kaodou).performClick();
		// When logged out, the kaodou tile asks youeneverland, and its positive button opens the
		// login screen.
		answer(R.string.youeneverland, AlertDialog.BUTTON_POSITIVE);
		assertEquals(CouponsLand.class.getName(), next().getComponent().getClassName());
		Login.logIn(phone);
		while (next() != null) ;
		main.findViewById(R.id.kaodou).performClick();
		assertEquals(CouponsMyCoupons.class.getName(), next().getComponent().getClassName());
	}

	@Test
	public void menuOpensItsEntries() {
		Main main = Home.open(phone);
		main.findViewById(R.id.main_menu).performClick();
		phone.idle(200);
		// The page mask is visible while the menu is open.
		assertEquals(View.VISIBLE, main.findViewById(R.id.main_page_mask).getVisibility());
		int[] entries = {R.id.main_land_linear, R.id.main_barcode_linear, R.id.main_about_linear,
				R.id.main_bandweibo_linear, R.id.main_like};
		Class<?>[] screens = {CouponsLand.class, BarCode.class, AboutUs.class, SynchronySetting.class, SecondChangeArea.class};
		for (int i = 0; i < entries.length; i++) {
			main.findViewById(entries[i]).performClick();
			assertEquals(screens[i].getName(), next().getComponent().getClassName());
		}
		main.findViewById(R.id.main_me).performClick();
		answer(R.string.youeneverland, AlertDialog.BUTTON_NEUTRAL);
		// The neutral button dismisses the dialog without starting anything.
		assertNull(next());
		main.findViewById(R.id.main_clearmem_linear).performClick();
		answer(R.string.cleanmemory, AlertDialog.BUTTON_POSITIVE);
		assertEquals("已清除", ShadowToast.getTextOfLatestToast());
		main.findViewById(R.id.main_help).performClick();
		Help help = phone.follow();
		assertTrue(shown(help).contains(phone.app.getString(R.string.help_text)));
	}

	@Test
	public void menuLogsInAndOut() {
		Main main = Home.open(phone);
		TextView land = (TextView) main.findViewById(R.id.main_land);
		Login.logIn(phone);
		while (next() != null) ;
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);// 登录页盖住首页，再回到首页
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
		phone.idle(200);
		// The menu's login entry now reads as a logout.
		assertEquals("退出登录", land.getText().toString());
		main.findViewById(R.id.main_me).performClick();
		assertEquals(CouponsMore.class.getName(), next().getComponent().getClassName());
		main.findViewById(R.id.main_land_linear).performClick();
		// Confirming asklandquit logs out and puts the label back to its login text.
		answer(R.string.asklandquit, AlertDialog.BUTTON_POSITIVE);
		assertFalse(new ShareData(phone.app).getIfLanded());
		assertEquals("登录", land.getText().toString());
	}

	/** The app is build 2 (versionCode, which MiteVex reads), the server's newest build; an older build 1 is offered it. */
	@Test
	public void updateIsOfferedOnlyToAnOlderBuild() {
		Main main = Home.open(phone);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		main.findViewById(R.id.main_checkupdate_linear).performClick();
		phone.idle(1500);
		assertEquals("当前已是最新版本", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// versionCode is a static shared by the whole run, so it is put back in finally and later
		// tests see the real build.
		int installed = AppConstant.versionCode;
		AppConstant.versionCode = 1;
		try {
			main.findViewById(R.id.main_checkupdate_linear).performClick();
			phone.idle(1500);
			AlertDialog offer = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
			assertTrue(shadowOf(offer).getMessage().toString().contains("首页新增活动推荐"));
			offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			phone.idle(100);
			Intent download = next();
			assertEquals(Intent.ACTION_VIEW, download.getAction());
			// Accepting the offer opens the build's download address in a viewer.
			assertEquals("http://www.mitevex-coupons.example/download/coupons-1.0-2.apk", download.getDataString());
		} finally {
			AppConstant.versionCode = installed;
		}
	}

	/** A code for a search: showtype 1 lists the coupons found, 0 shows them on the map. */
	@Test
	public void scannedSearchShowsItsCouponsAsListOrMap() throws Exception {
		Main main = Home.open(phone);
		CouponsBarCodeList list = scan(main, "{\"type\":3,\"keyword\":\"火锅\",\"province\":\"广东\",\"city\":\"深圳\","
				+ "\"radius\":-1,\"clsid\":-1,\"bankid\":-1,\"showtype\":1}", CouponsBarCodeList.class);
		assertTrue(shown(list).contains("生日当天到店送果盘"));
		assertEquals(List.of(325L, 321L), couids(list.getIntent()));
		CouponsBarCodeMap map = scan(main, "{\"type\":3,\"lat\":\"22.5431\",\"lng\":\"114.0579\",\"radius\":5,"
				+ "\"clsid\":-1,\"bankid\":-1,\"showtype\":0}", CouponsBarCodeMap.class);
		// The map search lists the coupons in a different order from the keyword list.
		assertEquals(List.of(321L, 325L, 322L), couids(map.getIntent()));
	}

	@Test
	public void backClosesTheMenuThenAsksBeforeQuitting() {
		Main main = Home.open(phone);
		main.findViewById(R.id.main_menu).performClick();
		phone.idle(200);
		// The first back closes the menu without a dialog. The second back asks before quitting:
		// neutral keeps Main, and positive finishes it and stops the service.
		back(main);
		assertEquals(View.GONE, main.findViewById(R.id.main_page_mask).getVisibility());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		back(main);
		answer(R.string.askquit, AlertDialog.BUTTON_NEUTRAL);
		assertFalse(main.isFinishing());
		back(main);
		answer(R.string.askquit, AlertDialog.BUTTON_POSITIVE);
		assertTrue(main.isFinishing());
		assertEquals(CouponsService.class.getName(), shadowOf(phone.app).getNextStoppedService().getComponent().getClassName());
	}

	private <T extends Activity> T tapAd(Main main, int position, Class<T> screen) {
		FlingGallery ads = (FlingGallery) main.findViewById(R.id.mainad);
		while (ads.getCurrentPosition() != position) ads.moveNext();
		long t = SystemClock.uptimeMillis();
		// A DOWN and an UP at the same point 50 ms apart make a tap on the ad now shown.
		ads.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		ads.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
		return opened(screen);
	}

	private <T extends Activity> T scan(Main main, String code, Class<T> screen) throws Exception {
		Path file = Files.createTempFile("barcode", ".properties");
		Properties p = new Properties();
		p.setProperty("text", code);
		// The UTF-8 writer keeps the Chinese in the code readable, because store(Writer) writes
		// characters without escaping them.
		try (Writer w = Files.newBufferedWriter(file, StandardCharsets.UTF_8)) {
			p.store(w, null);
		}
		// Points the stubs.barcode system property at the file for the scanner screen that the
		// menu entry starts.
		System.setProperty("stubs.barcode", file.toString());
		try {
			main.findViewById(R.id.main_barcode_linear).performClick();
			// peek leaves the intent queued so follow can still build the scanner, then the
			// scanner's result is handed back to Main as onActivityResult would deliver it.
			Intent asked = shadowOf(phone.app).peekNextStartedActivity();
			Activity scanner = phone.follow();
			shadowOf(main).receiveResult(asked, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
			return opened(screen);
		} finally {
			// Clears the property even when a step fails, so later scans do not pick up a stale
			// file.
			System.clearProperty("stubs.barcode");
		}
	}

	/** Waits for the server's answer and builds the screen that it opened. */
	private <T extends Activity> T opened(Class<T> screen) {
		// 1.5 s for the reply that starts the screen, then 500 ms for the built screen's own
		// loading. The class check fails at once if a different screen opened.
		phone.idle(1500);
		T shown = phone.follow();
		assertEquals(screen, shown.getClass());
		phone.idle(500);
		return shown;
	}

	private Intent next() {
		// Returns null once every started intent has been taken, which ends the drain loops.
		return shadowOf(phone.app).getNextStartedActivity();
	}

	private static void back(Activity a) {
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	/** Checks the dialog now shown asks the question, and presses the button. */
	private void answer(int question, int button) {
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(phone.app.getString(question), shadowOf(dialog).getMessage().toString());
		dialog.getButton(button).performClick();
		phone.idle(100);
	}

	private static String shown(Activity a) {
		return String.join("\n", Phone.texts(a));
	}

	private static List<Long> couids(Intent it) {
		List<Long> out = new ArrayList<>();
		// Keeps the coupon ids in the order the server listed them, so the comparisons check order
		// as well as content.
		for (CouContentModel c : new Gson().fromJson(it.getStringExtra("model"), CouPageModel.class).getList()) {
			out.add(c.getCouid());
		}
		return out;
	}
}
