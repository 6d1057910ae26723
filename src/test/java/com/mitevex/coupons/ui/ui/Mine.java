package com.mitevex.coupons.ui.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mitevex.coupons.ui.R;
import com.mitevex.coupons.ui.bean.ShopInfo;
import com.mitevex.coupons.ui.dialog.BankCheckErrorDialog;
import com.mitevex.coupons.ui.testsupport.LoginV2;
import com.mitevex.coupons.ui.testsupport.Phone;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The Mine tab's screens for tests: new users and their cards, the tab's entries, a merchant page's offers. */
final class Mine {
	/** 招商银行信用卡 and 工商银行借记卡 BINs of the server's data (with their lengths). */
	static final String CMB = "622588", ICBC = "622202";
	/** A user of the server's data with coupons of every state, a VIP card with a record and a long points journal; only read. */
	static final String HOLDER = "13600136004";
	private static final Random random = new Random();

	/** A number of that BIN that nobody has bound (16 digits for CMB, 19 for ICBC). */
	static String cardNo(String bin) {
		StringBuilder no = new StringBuilder(bin);
		while (no.length() < (bin.equals(ICBC) ? 19 : 16)) no.append(random.nextInt(10));
		return no.toString();
	}

	/** As the card lists show a number. */
	static String masked(String no) {
		return no.substring(0, 4) + "********" + no.substring(no.length() - 4);
	}

	/** A new user, logged in, with cards of those numbers added through 我的银行卡. */
	static void newUser(Phone phone, String... cards) {
		LoginV2.logIn(phone, LoginV2.register(phone), LoginV2.PASSWORD);
		if (cards.length == 0) return;
		MyBankActivity bank = open(phone, R.id.my_bank_card);
		for (String no : cards) {
			if (!"银行卡添加成功".equals(addCard(phone, bank, R.id.bt_get_bank_card, no))) throw new AssertionError("card " + no);
		}
	}

	/** MainActivity's Mine tab → the entry: the screen it opens. */
	static <T extends Activity> T open(Phone phone, int entry) {
		MainActivity main = AccountTest.mineTab(phone);
		main.findViewById(entry).performClick();
		return phone.follow();
	}

	/**
	 * Once the screen's list has come, the add button → AddBankCardDialog with the number → 确定: the toast of
	 * success (the list reloaded), or the text of the error dialog (closed, with the add dialog, afterwards).
	 */
	static String addCard(Phone phone, Activity screen, int button, String no) {
		loaded(phone);
		screen.findViewById(button).performClick();
		Dialog add = ShadowDialog.getLatestDialog();
		((EditText) add.findViewById(R.id.et_bank_number)).setText(no);
		ShadowToast.reset();
		add.findViewById(R.id.tv_submit).performClick();
		LoginV2.waitFor(phone, () -> ShadowToast.getTextOfLatestToast() != null || ShadowDialog.getLatestDialog() instanceof BankCheckErrorDialog);
		Dialog shown = ShadowDialog.getLatestDialog();
		if (!(shown instanceof BankCheckErrorDialog)) {
			String toast = ShadowToast.getTextOfLatestToast();
			loaded(phone);
			return toast;
		}
		shown.findViewById(R.id.check_submit).performClick();
		add.findViewById(R.id.tv_cancel).performClick();
		return ((TextView) shown.findViewById(R.id.error_info)).getText().toString();
	}

	/** Lets the screen's requests answer: until it shows no 加载中 dialog. */
	static void loaded(Phone phone) {
		phone.idle(100);
		LoginV2.waitFor(phone, () -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
	}

	/** The texts of the list's rows (each row's visible texts joined by " "), once the list has rows. */
	static List<String> rows(Phone phone, AdapterView<?> list) {
		LoginV2.waitFor(phone, () -> list.getAdapter() != null && list.getAdapter().getCount() > footers(list));
		List<String> out = new ArrayList<>();
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount() - footers(list); i++) {
			out.add(String.join(" ", texts(list.getAdapter().getView(i, null, list))));
		}
		return out;
	}

	private static int footers(AdapterView<?> list) {
		return list instanceof ListView ? ((ListView) list).getFooterViewsCount() : 0;
	}

	private static List<String> texts(View v) {
		List<String> out = new ArrayList<>();
		if (v.getVisibility() != View.VISIBLE) return out;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) out.addAll(texts(g.getChildAt(i)));
		}
		return out;
	}

	/** Home's list → 川味坊火锅(福田店): its merchant page with its offers shown. */
	static ShopInfoActivity shop(Phone phone) {
		MainActivity main = phone.open(new Intent(phone.app, MainActivity.class));
		ListView shops = (ListView) main.findViewById(R.id.listview_which_like);
		LoginV2.waitFor(phone, () -> shops.getAdapter() != null && shops.getAdapter().getCount() > 0);
		for (int i = 0; i < shops.getAdapter().getCount(); i++) {
			if ("川味坊火锅(福田店)".equals(((ShopInfo) shops.getAdapter().getItem(i)).getShopname())) {
				shops.performItemClick(null, i, i);
			}
		}
		ShopInfoActivity page = phone.follow();
		ListView coupons = (ListView) page.findViewById(R.id.listview_coupons);
		LoginV2.waitFor(phone, () -> coupons.getAdapter() != null);
		return page;
	}

	/** Clicks the row of the list whose texts contain the text. */
	static void click(Phone phone, AdapterView<?> list, String text) {
		List<String> rows = rows(phone, list);
		for (int i = 0; i < rows.size(); i++) {
			if (rows.get(i).contains(text)) {
				list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
				return;
			}
		}
		throw new AssertionError(text + " not in " + rows);
	}
}
