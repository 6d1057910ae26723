/*
 * Starts CouponsService and checks that it replaces CouponsConstant's default bank and class lists
 * with the server's. The expected lists are built from data.json as "id name" strings, each headed
 * by the default entry with id 0, and only classes with pid 0 are expected. The test then polls
 * the shared lists until both match and compares them at the end.
 */
package com.mitevex.coupons.server;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mitevex.cell.CouponsConstant;
import com.mitevex.coupons.ui.testsupport.Phone;
import com.mitevex.ulpos.model.BankContentModel;
import com.mitevex.ulpos.model.ClassContentModel;

import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CouponsServiceTest {
	private final Phone phone = new Phone();

	@After
	public void stop() {
		phone.stopServices();
	}

	@Test
	public void startLoadsBanksAndClassesFromServer() throws Exception {
		// Resets both shared lists first, so lists left by an earlier test cannot stop the polling
		// loop at once.
		CouponsConstant.setDefaultBank();
		CouponsConstant.setDefaultClass();
		JsonObject data = JsonParser.parseReader(new FileReader("stubs/server/data.json")).getAsJsonObject();
		List<String> banks = new ArrayList<>(List.of("0 全部银行"));
		for (JsonElement b : data.getAsJsonArray("banks")) {
			banks.add(b.getAsJsonObject().get("bankid").getAsInt() + " " + b.getAsJsonObject().get("bankname").getAsString());
		}
		List<String> classes = new ArrayList<>(List.of("0 商户类别"));
		for (JsonElement c : data.getAsJsonArray("classes")) {
			JsonObject o = c.getAsJsonObject();
			if (o.get("pid").getAsInt() == 0) classes.add(o.get("clsid").getAsInt() + " " + o.get("clsname").getAsString());
		}

		phone.app.startService(new Intent("com.mitevex.coupons.server.CouponsService").setClass(phone.app, CouponsService.class));
		List<String> gotBanks = null, gotClasses = null;
		// Stops as soon as both lists match; otherwise it runs 50 rounds of 200 ms, about 10
		// seconds, and the asserts below show the difference.
		for (int i = 0; i < 50 && !(banks.equals(gotBanks) && classes.equals(gotClasses)); i++) {
			phone.idle(200);
			gotBanks = new ArrayList<>();
			for (BankContentModel b : CouponsConstant.Banklist.getData()) gotBanks.add(b.getBankid() + " " + b.getBankname());
			gotClasses = new ArrayList<>();
			for (ClassContentModel c : CouponsConstant.Classlist.getData()) gotClasses.add(c.getClsid() + " " + c.getClsname());
		}
		assertEquals(banks, gotBanks);
		assertEquals(classes, gotClasses);
		// ClasslistString must hold one name per class entry, the first being the default's name
		// without its id.
		assertEquals(classes.size(), CouponsConstant.ClasslistString.size());
		assertEquals("商户类别", CouponsConstant.ClasslistString.get(0));
	}
}
