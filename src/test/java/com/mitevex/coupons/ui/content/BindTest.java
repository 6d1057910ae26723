/*
 * Binds a coupon to a user's cards from its detail screen and checks both the message shown and
 * the server's coupon count. Each binding test logs in, reads downs, opens a coupon with
 * Detail.open and clicks the bind button. Screens opened for a result are finished by hand, so
 * back passes their result to the detail, which then opens ShowAnim. downs asks the server's user
 * endpoint for the count before and after the bind.
 */
package com.mitevex.coupons.ui.content;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.mitevex.coupons.data.ShareData;
import com.mitevex.coupons.server.CouponsAplication;
import com.mitevex.coupons.server.CouponsService;
import com.mitevex.coupons.ui.R;
import com.mitevex.coupons.ui.land.CouponsLand;
import com.mitevex.coupons.ui.mine.CouponsMyCard;
import com.mitevex.coupons.ui.testsupport.Login;
import com.mitevex.coupons.ui.testsupport.Phone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Binding ("download") a coupon to the user's bank cards from its detail. User 13900139002 holds two cards. */
@RunWith(RobolectricTestRunner.class)
public class BindTest {
	private final Phone phone = new Phone();

	@After
	public void stop() {
		phone.stopServices();
		// allActivity is static, so it is cleared after each test to keep one test's screens out
		// of the next.
		CouponsService.allActivity.clear();
	}

	@Test
	public void loggedOutIsAskedToLogInFirst() {
		CouponsParticular detail = Detail.open(phone, 321, 88);
		detail.findViewById(R.id.radio_button2).performClick();
		AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals(detail.getString(R.string.youeneverland), shadowOf(ask).getMessage().toString());
		// Accepting the dialog must start the login screen; the short idle lets that start happen
		// before the intent is read.
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		phone.idle(100);
		assertEquals(CouponsLand.class.getName(), shadowOf(phone.app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void bindsToAllCardsAndTellsHowMany() {
		Login.logIn(phone, "13900139002", Login.PASSWORD);
		int held = downs();
		CouponsParticular detail = Detail.open(phone, 321, 88);
		detail.findViewById(R.id.radio_button2).performClick();
		CouponsChoose choose = phone.follow();
		// Confirming without changing the choice binds to both of the user's cards, so downs grows
		// by 2 and the message says 2.
		choose.findViewById(R.id.button_sure).performClick();
		back(choose, detail);
		phone.idle(1500);
		ShowAnim anim = phone.follow();
		assertEquals("您的2张卡已绑定了此优惠", ((TextView) anim.findViewById(R.id.img_pp)).getText().toString());
		assertEquals(held + 2, downs());
	}

	@Test
	public void bindsToTheChosenCards() {
		Login.logIn(phone, "13900139002", Login.PASSWORD);
		int held = downs();
		CouponsParticular detail = Detail.open(phone, 325, 88);
		detail.findViewById(R.id.radio_button2).performClick();
		CouponsChoose choose = phone.follow();
		// Clicking textView2 before confirming leads to the card screen instead of binding
		// straight away.
		choose.findViewById(R.id.textView2).performClick();
		choose.findViewById(R.id.button_sure).performClick();
		back(choose, detail);
		phone.idle(1500);
		CouponsMyCard cards = phone.follow();
		ListAdapter rows = ((AdapterView<ListAdapter>) cards.findViewById(R.id.pocket_listview)).getAdapter();
		assertEquals(2 + 1, rows.getCount()); // the two cards, checked, and the button row
		// Clicking the first card's row unticks it, so only one of the two cards is submitted and
		// downs grows by 1.
		rows.getView(0, null, null).findViewById(R.id.linearrelate).performClick();
		phone.idle(100);
		cards.findViewById(R.id.submission).performClick();
		back(cards, detail);
		phone.idle(1500);
		ShowAnim anim = phone.follow();
		assertEquals("您的1张卡已绑定了此优惠", ((TextView) anim.findViewById(R.id.img_pp)).getText().toString());
		assertEquals(held + 1, downs());
	}

	/** Hands the result of a finished screen back to the one that started it for a result. */
	private void back(Activity from, Activity to) {
		// receiveResult needs the request intent, the result code and the result data;
		// from.getIntent() is the intent that started the finished screen.
		shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
	}

	/** How many coupons the server holds for the logged-in user (user/user's downs). */
	private int downs() {
		CouponsAplication app = (CouponsAplication) phone.app;
		ShareData share = new ShareData(app);
		// Builds the query from the saved user id and password and reads downs from the first
		// entry of the reply's data array.
		String user = app.executeGet(app.getString(R.string.v1host) + "user/user?openid=" + share.getUserID()
				+ "&openpass=" + share.getPassword());
		return JsonParser.parseString(user).getAsJsonObject().getAsJsonArray("data").get(0).getAsJsonObject().get("downs").getAsInt();
	}
}
