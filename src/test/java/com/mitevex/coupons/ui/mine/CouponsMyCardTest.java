/*
 * Robolectric tests of the bank-card screens against the server replacement. With a fresh user,
 * the add-and-delete test walks the personal centre, the card list, the bank chooser and the
 * number form. It then checks the listed row, the centre's count and deletion. Other tests type
 * refused numbers into the form opened directly, try to delete the seeded user's points card, and
 * choose one card for a points account with the server's card list passed in. cards() and bank()
 * read the server's answer and Banklist, so expected values come from the same data the screens
 * use.
 */
package com.mitevex.coupons.ui.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.mitevex.cell.CouponsConstant;
import com.mitevex.coupons.data.ShareData;
import com.mitevex.coupons.server.CouponsAplication;
import com.mitevex.coupons.server.CouponsService;
import com.mitevex.coupons.ui.R;
import com.mitevex.coupons.ui.testsupport.Login;
import com.mitevex.coupons.ui.testsupport.Phone;
import com.mitevex.ulpos.model.BankContentModel;

import java.util.concurrent.ThreadLocalRandom;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The user's bank cards (ui.mine.CouponsMyCard, AddCard, AddCardContent, ChooseOneMyCard). The server replacement's
 * card BINs: 622588 招商银行 credit cards of 16 digits, 427020 工商银行 credit cards of 16 digits.
 */
@RunWith(RobolectricTestRunner.class)
public class CouponsMyCardTest {
	private final Phone phone = new Phone();

	@After
	public void stop() {
		phone.stopServices();
		CouponsService.allActivity.clear();
	}

	@Test
	public void addsACardSeesItListedAndDeletesIt() {
		CouponsMore more = Me.open(phone, Me.newUser(phone));
		more.findViewById(R.id.mycard_linear).performClick();
		Me.until(phone, () -> shadowOf(phone.app).peekNextStartedActivity() != null);
		CouponsMyCard cards = phone.follow();
		ListView list = (ListView) cards.findViewById(R.id.pocket_listview);
		// A new user's list already has one entry before any card is added. It rises to 2 after
		// the add and falls back to 1 after deletion, while the centre's card count goes from 1 to
		// 0.
		assertEquals(1, list.getAdapter().getCount());

		cards.findViewById(R.id.submission).performClick();
		AddCard banks = phone.follow();
		((ListView) banks.findViewById(R.id.search_listview)).performItemClick(null, bank("招商银行") - 1, 0);
		AddCardContent add = phone.follow(banks);
		assertEquals("招商银行", ((TextView) add.findViewById(R.id.card_title)).getText().toString());
		// Six BIN digits plus ten random zero-padded digits give 16 digits, so each run most
		// likely adds an unbound card. For example, a draw of 42 gives 6225880000000042.
		String number = "622588" + String.format("%010d", ThreadLocalRandom.current().nextLong(10000000000L));
		type(add, number);
		Me.until(phone, add::isFinishing);
		assertEquals("银行卡添加成功", ShadowToast.getTextOfLatestToast());
		InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(add);

		// The list shows the new card only after being resumed; the wait ends when it has two
		// entries.
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(cards);
		Me.until(phone, () -> list.getAdapter().getCount() == 2);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("招商银行", ((TextView) row.findViewById(R.id.title1)).getText().toString());
		// Masking keeps the first four and last four digits, so 6225880000000042 is shown as
		// 6225********0042.
		assertEquals("6225********" + number.substring(12), ((TextView) row.findViewById(R.id.content)).getText().toString());
		assertEquals(" 信用卡", ((TextView) row.findViewById(R.id.title3)).getText().toString());
		resume(more);
		assertEquals("( 1 )", ((TextView) more.findViewById(R.id.mycardtitle1)).getText().toString());

		// Tapping the row selects it, so the title button then deletes that card once the dialog
		// is confirmed.
		row.findViewById(R.id.coupons_line).performClick();
		phone.idle(100);
		cards.findViewById(R.id.title_right).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Me.until(phone, () -> cards.getString(R.string.deletesuccess).equals(ShadowToast.getTextOfLatestToast()));
		// The wait also needs CouponsService.allTask to be empty. The extra 300 ms idle and the
		// repeated check make sure no late refresh changes the count.
		Me.until(phone, () -> list.getAdapter().getCount() == 1 && CouponsService.allTask.isEmpty());
		phone.idle(300);
		assertEquals(1, list.getAdapter().getCount());
		resume(more);
		assertEquals("( 0 )", ((TextView) more.findViewById(R.id.mycardtitle1)).getText().toString());
	}

	/** The number must be given, match a BIN of the chosen bank (prefix and length) and be bound to nobody yet. */
	@Test
	public void refusesAnEmptyNumberOneOfNoBinOneOfAnotherBankAndABoundOne() {
		Login.logIn(phone, Me.newUser(phone), Login.PASSWORD);
		// The form is opened directly with bankid 13, the bank whose BIN 622588 the accepted
		// numbers start with.
		AddCardContent add = phone.open(new Intent(phone.app, AddCardContent.class).putExtra("bankid", 13));
		type(add, "");
		assertEquals(add.getString(R.string.nothing), ShadowToast.getTextOfLatestToast());
		// In order: the right prefix with 14 digits instead of 16, a 16-digit number with the
		// other bank's BIN, and the seeded user's bound card ending 1234.
		String[][] refused = {{"62258800000012", "卡号有误，请核对后重新输入"}, {"4270200000001234", "卡号与所选银行不符"},
				{"6225880000001234", "该银行卡已被绑定"}};
		for (String[] r : refused) {
			ShadowToast.reset();
			type(add, r[0]);
			Me.until(phone, () -> ShadowToast.shownToastCount() > 0);
			assertEquals(r[1], ShadowToast.getTextOfLatestToast());
			assertFalse(add.isFinishing());
		}
		// The static IFADDSUCCESS flag stays false when every attempt is refused.
		assertFalse(AddCardContent.IFADDSUCCESS);
	}

	/** The server deletes no card that a points account is earned on: the seeded user's card 55 (招商银行积分). */
	@Test
	public void refusesToDeleteAPointsCard() {
		CouponsMore more = Me.open(phone, Login.PHONE);
		more.findViewById(R.id.mycard_linear).performClick();
		Me.until(phone, () -> shadowOf(phone.app).peekNextStartedActivity() != null);
		CouponsMyCard cards = phone.follow();
		ListView list = (ListView) cards.findViewById(R.id.pocket_listview);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("6225********1234", ((TextView) row.findViewById(R.id.content)).getText().toString());
		row.findViewById(R.id.coupons_line).performClick();
		phone.idle(100);
		cards.findViewById(R.id.title_right).performClick();
		// Reset before confirming, so the wait below ends on the server's refusal toast.
		ShadowToast.reset();
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Me.until(phone, () -> ShadowToast.shownToastCount() > 0);
		assertEquals("该卡已用于积分账户，请先更换积分账户的银行卡", ShadowToast.getTextOfLatestToast());
		// Card 55 is still in the server's list after the refusal.
		assertTrue(cards((CouponsAplication) phone.app).contains("\"id\":55,"));
	}

	/** Chosen for a points account (as CouponsMyIntegral opens it): one card at most, handed back with its number. */
	@Test
	public void choosesOneCardForAPointsAccount() {
		Login.logIn(phone, "13900139002", Login.PASSWORD);
		// The model extra carries the raw JSON answer of cards(), as the caller passes it;
		// curCenterPosition must come back unchanged in the result.
		ChooseOneMyCard choose = phone.open(new Intent(phone.app, ChooseOneMyCard.class).putExtra("activity", 0)
				.putExtra("curCenterPosition", 2).putExtra("model", cards((CouponsAplication) phone.app)));
		// Submitting before any row is tapped toasts noitem.
		choose.findViewById(R.id.submission).performClick();
		assertEquals(choose.getString(R.string.noitem), ShadowToast.getTextOfLatestToast());
		ListView list = (ListView) choose.findViewById(R.id.pocket_listview);
		// Taps the first two rows; with one card allowed, the result names a single card, id 57,
		// masked as 6225********9012.
		for (int i = 0; i < 2; i++) {
			list.getAdapter().getView(i, null, list).findViewById(R.id.linearrelate).performClick();
			phone.idle(100);
		}
		choose.findViewById(R.id.submission).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(choose).getResultCode());
		Intent chosen = shadowOf(choose).getResultIntent();
		assertEquals("57", chosen.getStringExtra("ucbids"));
		assertEquals("6225********9012", chosen.getStringExtra("bankno"));
		assertEquals(2, chosen.getIntExtra("curCenterPosition", 0));

		choose.findViewById(R.id.title_right).performClick();
		assertEquals(AddCard.class.getName(), shadowOf(phone.app).getNextStartedActivity().getComponent().getClassName());
	}

	/** The server's answer to task 13 (user/bankcard) for the logged-in user, as the screens pass it on. */
	private static String cards(CouponsAplication app) {
		ShareData share = new ShareData(app);
		return app.executeGet(app.getString(R.string.v1host) + "user/bankcard?openid=" + share.getUserID() + "&openpass="
				+ share.getPassword());
	}

	/** The position of the bank in CouponsConstant.Banklist (from dict/bank). */
	private static int bank(String name) {
		// Linear search by bank name over Banklist's data; the index of the first match is
		// returned.
		for (int i = 0; i < CouponsConstant.Banklist.getData().size(); i++) {
			if (((BankContentModel) CouponsConstant.Banklist.getData().get(i)).getBankname().equals(name)) return i;
		}
		throw new AssertionError(name);
	}

	private static void type(AddCardContent add, String number) {
		((EditText) add.findViewById(R.id.txtNumber)).setText(number);
		add.findViewById(R.id.submission).performClick();
	}

	/** Comes back to the screen (onResume, and the refresh that it posts). */
	private void resume(Activity a) {
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(a);
		phone.idle(100);
	}
}
