/*
 * Tests 我的银行卡 through the Mine helpers: newUser and open reach the screen, addCard returns the
 * toast for a typed number, and rows reads the list. Rows read as bank, card type in brackets, and
 * the masked number. Unbinding goes through MyBankCardDetail's confirm dialog, and the result is
 * read from the toast. Nothing brings the list screen back to the front after the detail finishes,
 * so the test calls onResume on it directly before reading the list again.
 */
package com.mitevex.coupons.ui.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ListView;
import android.widget.TextView;

import com.mitevex.coupons.ui.R;
import com.mitevex.coupons.ui.testsupport.LoginV2;
import com.mitevex.coupons.ui.testsupport.Phone;
import com.mitevex.coupons.ui.view.MyScrollListView;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import androidx.test.platform.app.InstrumentationRegistry;

/** 我的银行卡 (MainActivity's Mine tab): the cards bound, adding one (checked against the banks' card BINs), unbinding, records. */
@RunWith(RobolectricTestRunner.class)
public class BankCardsTest {
	private final Phone phone = new Phone();

	@After
	public void stop() {
		phone.stopServices();
	}

	private List<String> cards(MyBankActivity bank) {
		return Mine.rows(phone, (ListView) bank.findViewById(R.id.listview_bank_card));
	}

	@Test
	public void addsCardsAndUnbindsOne() {
		// The two numbers start with different banks' prefixes; one gives a credit-card row and
		// the other a debit-card row.
		String cmb = Mine.cardNo(Mine.CMB), icbc = Mine.cardNo(Mine.ICBC);
		Mine.newUser(phone);
		MyBankActivity bank = Mine.open(phone, R.id.my_bank_card);
		assertEquals("银行卡添加成功", Mine.addCard(phone, bank, R.id.bt_get_bank_card, cmb));
		assertEquals("银行卡添加成功", Mine.addCard(phone, bank, R.id.bt_get_bank_card, icbc));
		assertEquals(List.of("招商银行 (信用卡) " + Mine.masked(cmb), "工商银行 (借记卡) " + Mine.masked(icbc)), cards(bank));
		ListView list = (ListView) bank.findViewById(R.id.listview_bank_card);
		// Position 1 is the second card added. The item click starts MyBankCardDetail, which
		// follow() builds.
		list.performItemClick(null, 1, 1);
		MyBankCardDetail detail = phone.follow();
		detail.findViewById(R.id.cacel_bind).performClick();
		// The reset comes before the confirm button, so the toast read below comes from the
		// unbind.
		ShadowToast.reset();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(LoginV2.waitFor(phone, detail::isFinishing));
		assertEquals("银行卡已解除绑定", ShadowToast.getTextOfLatestToast());
		// onResume makes MyBankActivity load its list again. idle(500) lets the reply arrive
		// before the rows are read.
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(bank);
		phone.idle(500);
		assertEquals(List.of("招商银行 (信用卡) " + Mine.masked(cmb)), cards(bank));
		// 招商银行积分 is earned on the first 招商银行 card: it stays bound
		list.performItemClick(null, 0, 0);
		detail = phone.follow();
		detail.findViewById(R.id.cacel_bind).performClick();
		ShadowToast.reset();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		LoginV2.waitFor(phone, () -> ShadowToast.getTextOfLatestToast() != null);
		// The second unbind is refused and the card stays bound, so the list would still show it.
		assertEquals("该卡已用于积分账户，请先更换积分账户的银行卡", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void refusesANumberWithoutABinOrBoundBefore() {
		Mine.newUser(phone);
		MyBankActivity bank = Mine.open(phone, R.id.my_bank_card);
		String refused = "卡号有误或暂不支持该银行卡，请核对后重新输入";
		// Both a number with no known prefix and a known prefix with too few digits get the same
		// refusal. Only a number that is already bound gets its own message.
		assertEquals(refused, Mine.addCard(phone, bank, R.id.bt_get_bank_card, "1234567890123456"));
		assertEquals(refused, Mine.addCard(phone, bank, R.id.bt_get_bank_card, Mine.CMB + "123"));
		assertEquals("该银行卡已被绑定", Mine.addCard(phone, bank, R.id.bt_get_bank_card, "6225880000001234"));
	}

	@Test
	public void aCardsRecordsAreTheCouponsUsedWithIt() {
		// Mine.HOLDER's account already has a card with a used coupon on it.
		LoginV2.logIn(phone, Mine.HOLDER, LoginV2.PASSWORD);
		MyBankActivity bank = Mine.open(phone, R.id.my_bank_card);
		Mine.click(phone, (ListView) bank.findViewById(R.id.listview_bank_card), "招商银行");
		MyBankCardDetail detail = phone.follow();
		// The detail keeps the first and last four digits of the number and stars the eight in
		// between.
		assertEquals("6225********4321", ((TextView) detail.findViewById(R.id.bank_no)).getText().toString());
		detail.findViewById(R.id.rl_trade_record).performClick();
		BankDetailRecordActivity records = phone.follow();
		assertEquals(List.of("消费66.50元 星光影城 刷招商银行信用卡8折 使用时间：2014-02-18 20:00:00"),
				Mine.rows(phone, ((MyScrollListView) records.findViewById(R.id.my_bank_record)).getListView()));
	}
}
