/*
 * Tests group-buy flows from a shop's deal to ShopOrderActivity, then PayOrderActivity, whose 确认支付
 * starts the payment plugin's PayActivity. The tests either build that plugin screen and pass its
 * result back, or hand PayOrderActivity a "success" result directly. paid() signs the plugin's
 * ticket with the provider key and calls the notify URL; only then does the server treat the order
 * as paid. 我的团购 lists under each tab follow that server state. Results between screens are passed
 * by back() or receiveResult, since Robolectric doesn't route them.
 */
package com.mitevex.coupons.ui.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.mitevex.coupons.ui.R;
import com.mitevex.coupons.ui.testsupport.LoginV2;
import com.mitevex.coupons.ui.testsupport.Phone;
import com.mitevex.coupons.ui.testsupport.Rows;
import com.unionpay.uppay.PayActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.time.LocalDate;
import java.util.Base64;
import java.util.HexFormat;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Group-buy orders: a deal ordered (quantity, cash coupon, phone), paid through the payment plugin's
 * stand-in (which answers unpaid), my orders by state, a paid order's code and its refund, and a review.
 * An order is paid only by the payment provider's signed notice, which these tests alone can make.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupBuyTest {
	/** The payment provider's private key (PKCS#8, EC P-256); the server replacement holds only its public half. */
	private static final String PROVIDER = "MEECAQAwEwYHKoZIzj0CAQYIKoZIzj0DAQcEJzAlAgEBBCAVrLmUv/uUDfdKg6PEZUmpb0aU1hMMSvQh7GqAFm8bpw==";
	private final Phone phone = new Phone();

	@After
	public void stop() {
		phone.stopServices();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Hands the finished screen's result to the screen that started it for one, as the system does. */
	private static void back(Activity to, Activity from) {
		// Robolectric matches from's own starting intent against the intents that 'to' started for
		// a result to find the request code. The code and data are what 'from' set with setResult.
		shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
	}

	/** Clicks the view and waits for the screen's toast: its text. */
	private String toast(View v) {
		// The reset comes first, so the wait ends only on a toast raised by this click.
		ShadowToast.reset();
		v.performClick();
		LoginV2.waitFor(phone, () -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	private static AlertDialog dialog() {
		// This is the dialog raised last, read right after the step that shows it.
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** A new user with a card: Home → 川味坊火锅(福田店) → 双人火锅套餐 → 立即购买: the order form. */
	private ShopOrderActivity orderForm() {
		// The new user gets a card number with a known prefix, so PayOrderActivity has a card to
		// pick.
		Mine.newUser(phone, Mine.cardNo(Mine.CMB));
		((ListView) Mine.shop(phone).findViewById(R.id.listview_tuangos)).performItemClick(null, 0, 0);
		ShopDetailActivity deal = phone.follow();
		// The deal's details must load before 立即购买 is tapped.
		Rows.loaded(phone);
		deal.findViewById(R.id.bt_buy_shop_now).performClick();
		return phone.follow();
	}

	/** PayOrderActivity for one 双人火锅套餐, with the extras that the order form gives (the phone left out). */
	private PayOrderActivity payOrder() {
		// The extras are strings: quantity "1" at unit price "99" gives a 99 order, which the
		// refund test later sees as ￥99.
		return phone.open(new Intent(phone.app, PayOrderActivity.class).putExtra("tid", "7").putExtra("buynum", "1")
				.putExtra("tname", "双人火锅套餐").putExtra("unitPrice", "99"));
	}

	/** The first card → 确认支付: the payment plugin's screen that the order's payment opens (not built). */
	private Intent pay(PayOrderActivity pay) {
		ListView cards = (ListView) pay.findViewById(R.id.listview_bank);
		// Waits for the user's cards, then passes the first row's real view so the item-click
		// listener gets a row to mark.
		LoginV2.waitFor(phone, () -> cards.getAdapter().getCount() > 0);
		cards.performItemClick(cards.getAdapter().getView(0, null, cards), 0, 0);
		pay.findViewById(R.id.sure_pay_order).performClick();
		// peek leaves intents queued; the wait lasts until the queued intent is PayActivity's, and
		// getNextStartedActivity then takes it.
		LoginV2.waitFor(phone, () -> shadowOf(phone.app).peekNextStartedActivity() != null
				&& shadowOf(phone.app).peekNextStartedActivity().getComponent().getClassName().equals(PayActivity.class.getName()));
		return shadowOf(phone.app).getNextStartedActivity();
	}

	/** The payment provider's notice that the plugin's ticket was paid, signed with its key (what only the tests can do). */
	private static void paid(Intent plugin) throws Exception {
		// The "paydata" extra carries the ticket number that is signed and sent as tn.
		String tn = plugin.getStringExtra("paydata");
		Signature s = Signature.getInstance("SHA256withECDSA");
		// The key is Base64 PKCS#8 decoded into an EC private key. The signature is
		// SHA256withECDSA over the ticket's UTF-8 bytes and is sent as hex.
		s.initSign(KeyFactory.getInstance("EC").generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(PROVIDER))));
		s.update(tn.getBytes(StandardCharsets.UTF_8));
		try (InputStream in = new URL("http://open.coupons.example/pay/notify?tn=" + tn + "&sign=" + HexFormat.of().formatHex(s.sign())).openStream()) {
			// The server accepts the notice only if it answers errcode 0; any other reply fails
			// here.
			assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("\"errcode\":0"));
		}
	}

	/** The plugin's answer "success" handed to PayOrderActivity; 确定 on the result dialog: the toast that follows. */
	private String success(PayOrderActivity pay, Intent plugin) {
		// RESULT_OK with pay_result "success" makes PayOrderActivity show its result dialog, whose
		// message is checked next.
		shadowOf(pay).receiveResult(plugin, Activity.RESULT_OK, new Intent().putExtra("pay_result", "success"));
		assertEquals("支付成功！", shadowOf(dialog()).getMessage().toString());
		// The negative button is this dialog's 确定. Its toast reports whether the server issued a
		// code.
		return toast(dialog().getButton(DialogInterface.BUTTON_NEGATIVE));
	}

	/** Mine tab → 我的团购 → the tab: the screen and the tab's list, loaded. */
	private MyShopActivity myShop(int tab) {
		MyShopActivity mine = Mine.open(phone, R.id.my_shop_card);
		// One wait is for the screen's first list; after the tab click, a second wait is for that
		// tab's list.
		Rows.loaded(phone);
		mine.findViewById(tab).performClick();
		Rows.loaded(phone);
		return mine;
	}

	private static ListView list(MyShopActivity mine, int tab) {
		// Only the unpaid tab has its own list; every other tab shows my_tuan_listview.
		return Rows.paged(mine, tab == R.id.my_shop_need_pay ? R.id.my_shop_listview : R.id.my_tuan_listview);
	}

	private static ListAdapter rows(ListView list) {
		// The paged lists wrap their adapter with a footer, so the row views come from the wrapped
		// adapter.
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	@Test
	public void aDealOrderedWithACashCouponIsAnsweredUnpaidAndListedUnpaid() {
		ShopOrderActivity order = orderForm();
		// add_shop raises the quantity to 2, giving 2 × 99 = 198.
		order.findViewById(R.id.add_shop).performClick();
		assertEquals("￥198.0", text(order, R.id.pay_total));
		order.findViewById(R.id.rl_use_cash_coupon).performClick();
		ExchangeCouponActivity exchange = phone.follow();
		exchange.findViewById(R.id.use_instructions).performClick();
		// The instructions screen is built only to check its title; the exchange screen stays open
		// underneath it.
		assertEquals("如何使用现金券", text(phone.follow(), R.id.tv_title_bar_name));
		((EditText) exchange.findViewById(R.id.cash_code)).setText("XJ2014A031");
		exchange.findViewById(R.id.exchange).performClick();
		assertTrue(LoginV2.waitFor(phone, exchange::isFinishing));
		// The valid code finished the exchange screen; its result goes back to the order form.
		back(order, exchange);

		order.findViewById(R.id.submit_shop_order).performClick();
		PayOrderActivity pay = phone.follow();
		assertEquals("198.0元", text(pay, R.id.total_order));
		// The plugin screen is built from pay()'s intent and its result handed back. With no
		// signed notice, the dialog reports failure.
		back(pay, phone.open(pay(pay)));
		assertEquals("支付失败！", shadowOf(dialog()).getMessage().toString());

		MyShopActivity mine = myShop(R.id.my_shop_need_pay);
		// The unpaid row shows the deal, 178 and quantity 2.
		assertEquals(List.of("付款 / 待付款 / 双人火锅套餐 / 178 / 2"), Rows.of(phone, list(mine, R.id.my_shop_need_pay)));
	}

	@Test
	public void aCashCouponThatIsUnknownOrUsedIsRefused() {
		Mine.newUser(phone);
		ExchangeCouponActivity exchange = phone.open(new Intent(phone.app, ExchangeCouponActivity.class));
		View redeem = exchange.findViewById(R.id.exchange);
		assertEquals("请先填写现金券密码", toast(redeem));
		((EditText) exchange.findViewById(R.id.cash_code)).setText("XJ0000");
		assertEquals("现金券不存在，请核对密码", toast(redeem));
		((EditText) exchange.findViewById(R.id.cash_code)).setText("XJ2014B033");
		assertEquals("该现金券已使用", toast(redeem));
		// No result is set for a refused coupon, so an order form would get nothing back.
		assertNull(shadowOf(exchange).getResultIntent());
	}

	@Test
	public void anOrderStaysUnpaidWhateverTheAppIsTold() {
		Mine.newUser(phone, Mine.cardNo(Mine.CMB));
		PayOrderActivity pay = payOrder();
		// Without a signed notice the server issued no code, so the "success" answer only leads to
		// this toast.
		assertEquals("订单尚未支付，暂无团购码", success(pay, pay(pay)));

		MyShopActivity mine = myShop(R.id.my_shop_never_use);
		assertEquals(List.of(), Rows.of(phone, list(mine, R.id.my_shop_never_use)));
		mine.findViewById(R.id.my_shop_need_pay).performClick();
		ListView unpaid = list(mine, R.id.my_shop_need_pay);
		assertEquals(1, Rows.of(phone, unpaid).size());
		// Row 0's own tv_click view starts PayOrderActivity for that unpaid order.
		rows(unpaid).getView(0, null, unpaid).findViewById(R.id.tv_click).performClick();// 付款: pay again
		PayOrderActivity again = phone.follow();
		back(again, phone.open(pay(again)));
		assertEquals("支付失败！", shadowOf(dialog()).getMessage().toString());
		mine.findViewById(R.id.my_shop_need_pay).performClick();
		// Still one unpaid row after the second failed payment: paying again adds no order.
		assertEquals(1, Rows.of(phone, unpaid).size());
	}

	@Test
	public void aPaidOrderSendsItsCodeToThePhoneChosenOnTheOrderForm() throws Exception {
		ShopOrderActivity order = orderForm();
		String mobile = LoginV2.newMobile();
		order.findViewById(R.id.rl_change_phone_number).performClick();
		ChangeUserPhoneActivity change = phone.follow();
		((EditText) change.findViewById(R.id.new_phone_number)).setText(mobile);
		String sms = LoginV2.code(phone, mobile, () -> change.findViewById(R.id.send_sms_code).performClick());
		((EditText) change.findViewById(R.id.et_sms_code)).setText(sms);
		((EditText) change.findViewById(R.id.old_phone_pwd)).setText(LoginV2.PASSWORD);
		// The new mobile needs the SMS code sent to it and the account's password.
		change.findViewById(R.id.submit).performClick();
		assertTrue(LoginV2.waitFor(phone, change::isFinishing));
		// The change screen's result gives the order form the new mobile, which user_phone then
		// shows.
		back(order, change);
		assertEquals(mobile, text(order, R.id.user_phone));

		order.findViewById(R.id.submit_shop_order).performClick();
		PayOrderActivity pay = phone.follow();
		Intent plugin = pay(pay);
		// The notice comes before the "success" result, so the server has issued the code by the
		// time the toast is asked for.
		paid(plugin);
		// The toast masks the mobile as its first three digits, ****, then the digits from index 7
		// on.
		assertEquals("团购码已发送至" + mobile.substring(0, 3) + "****" + mobile.substring(7), success(pay, plugin));
		// The log is read as UTF-8 for its Chinese text. Group 1 is the code, as digits and
		// spaces, sent to the new mobile.
		Matcher sent = Pattern.compile("SMS to " + mobile + ": 团购码 ([\\d ]+) \\(双人火锅套餐\\)")
				.matcher(new String(Files.readAllBytes(Paths.get("stubs/server/run/server.log")), StandardCharsets.UTF_8));
		assertTrue(sent.find());

		MyShopActivity mine = myShop(R.id.my_shop_never_use);
		ListView codes = list(mine, R.id.my_shop_never_use);
		assertEquals(1, Rows.of(phone, codes).size());
		codes.performItemClick(null, 0, 0);
		TuanNoUseActivity code = phone.follow();
		// The code screen must show exactly the code that the SMS carried.
		assertEquals(sent.group(1), text(code, R.id.tuan_code));
		// The label ends in a full-width space before the mobile.
		assertEquals("购买手机号:　" + mobile, text(code, R.id.pay_number));
	}

	@Test
	public void aPaidUnusedCodeIsRefundedOnce() throws Exception {
		Mine.newUser(phone, Mine.cardNo(Mine.CMB));
		PayOrderActivity pay = payOrder();
		paid(pay(pay));
		MyShopActivity mine = myShop(R.id.my_shop_never_use);
		list(mine, R.id.my_shop_never_use).performItemClick(null, 0, 0);
		TuanNoUseActivity code = phone.follow();
		code.findViewById(R.id.apply_refund).performClick();
		SureRefundActivity refund = phone.follow();
		// One unit at 99 gives a refund of ￥99.
		assertEquals("￥99", text(refund, R.id.refund_money));
		assertEquals("退款成功，款项将退回您的支付卡", toast(refund.findViewById(R.id.bt_sure_refund)));
		assertTrue(refund.isFinishing());
		// Reopening with the same intent asks again for the same code, and the server refuses a
		// second refund.
		SureRefundActivity again = phone.open(refund.getIntent());
		assertEquals("该团购券已退款", toast(again.findViewById(R.id.bt_sure_refund)));

		mine.findViewById(R.id.my_shop_refund).performClick();
		List<String> refunded = Rows.of(phone, list(mine, R.id.my_shop_refund));
		assertEquals(1, refunded.size());
		// The row carries today's date from LocalDate.now(), so the test's clock and the server's
		// must agree on the day.
		assertTrue(refunded.get(0), refunded.get(0).contains("已退款:" + LocalDate.now()));
		mine.findViewById(R.id.my_shop_never_use).performClick();
		assertEquals(List.of(), Rows.of(phone, list(mine, R.id.my_shop_never_use)));
	}

	@Test
	public void aUsedGroupBuyIsReviewedAndTheShopsReviewsShowIt() throws Exception {
		LoginV2.logIn(phone, "13500135005", LoginV2.PASSWORD);// 团购用户 of the server's data: a used 2D电影单人票
		// The evaluation tab lists this user's used orders that can be reviewed.
		MyShopActivity mine = myShop(R.id.my_shop_evaluation);
		ListView used = list(mine, R.id.my_shop_evaluation);
		assertEquals(List.of("2D电影单人票 / 总价:￥ 39.9 / 订单完成:2014-03-08 / 去评价"), Rows.of(phone, used));
		rows(used).getView(0, null, used).findViewById(R.id.tv_click).performClick();
		EvaluationActivity review = phone.follow();
		assertEquals("2D电影单人票", text(review, R.id.tv_coupon_name));
		// With no content typed, the screen refuses to send and shows this toast.
		assertEquals("请填写您评价的内容", toast(review.findViewById(R.id.my_vip_add)));

		review.findViewById(R.id.add_pic).performClick();
		// The chooser dialog's photo button starts a picker for a result, which is taken next.
		ShadowDialog.getLatestDialog().findViewById(R.id.choosePhotoButton).performClick();
		IntentForResult asked = shadowOf(review).getNextStartedActivityForResult();
		File picture = new File(phone.app.getCacheDir(), "review.jpg");
		ImageIO.write(new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB), "jpg", picture);
		// A real 320×240 JPEG in the cache dir is returned under "path", as the picker's result.
		shadowOf(review).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().putExtra("path", picture.getPath()));
		// The private field "pics" is read through reflection. "\\d+," means exactly one uploaded
		// picture id followed by a comma.
		assertTrue(LoginV2.waitFor(phone, () -> ReflectionHelpers.getField(review, "pics").toString().matches("\\d+,")));
		float[] scores = {4.5f, 5f, 4.5f, 4f};// the brand's averages, which other tests read, stay as they are
		int[] bars = {R.id.ratingBar_total, R.id.ratingBar_service, R.id.ratingBar_pop, R.id.ratingBar_price};
		// Each of the four bars is set to the score at the same index.
		for (int i = 0; i < 4; i++) {
			((RatingBar) review.findViewById(bars[i])).setRating(scores[i]);
		}
		((EditText) review.findViewById(R.id.content)).setText("巨幕很震撼，音效好。");
		assertEquals("评价成功，感谢您的分享", toast(review.findViewById(R.id.my_vip_add)));
		assertTrue(review.isFinishing());

		// Opens shop "13"'s comments directly, without going through MainActivity.
		CommentActivity comments = phone.open(new Intent(phone.app, CommentActivity.class).putExtra("head_shopid", "13"));
		ListView list = Rows.paged(comments, R.id.listview_comment);
		// The new review is the first row, shown under the name 团购用户.
		assertTrue(Rows.of(phone, list).get(0).startsWith("团购用户 / 巨幕很震撼，音效好。"));
		ListAdapter rows = list.getAdapter() instanceof HeaderViewListAdapter
				? ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter() : list.getAdapter();
		ViewGroup first = (ViewGroup) rows.getView(0, null, list);
		// The first row's second child holds one view, one for the single picture uploaded.
		assertEquals(1, ((ViewGroup) first.getChildAt(1)).getChildCount());
	}

}
