package com.mitevex.coupons.ui.coupons;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.mitevex.coupons.ui.R;
import com.mitevex.coupons.ui.main.Main;
import com.mitevex.coupons.ui.testsupport.Home;
import com.mitevex.coupons.ui.testsupport.Phone;
import com.mitevex.ulpos.model.CouContentModel;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SearchSecondFilterTest {
	private final Phone phone = new Phone();

	@After
	public void stop() {
		phone.stopServices();
	}

	@Test
	public void explore() {
		new com.mitevex.coupons.sqlite.SearchDb(phone.app).copyProvinceDatabase();
		Main main = Home.open(phone);
		main.findViewById(R.id.coupons).performClick();
		SearchSecondFilter all = phone.follow();
		phone.idle(1500);
		for (String t : Phone.texts(all)) System.out.println(t);
		System.out.println(couids((ListView) all.findViewById(R.id.search_listview)));
	}

	static List<Long> couids(ListView list) {
		List<Long> out = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object o = list.getAdapter().getItem(i);
			if (o instanceof CouContentModel) out.add(((CouContentModel) o).getCouid());
		}
		return out;
	}
}
