package com.mitevex.coupons.ui.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.AdapterView;
import android.widget.GridView;

import com.mitevex.coupons.ui.R;
import com.mitevex.coupons.ui.testsupport.LoginV2;
import com.mitevex.coupons.ui.testsupport.Phone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MerchantsTest {
	private final Phone phone = new Phone();

	@After
	public void stop() {
		phone.stopServices();
	}

	@Test
	public void explore() {
		LoginV2.ready(phone);
		MainActivity main = phone.open(new Intent(phone.app, MainActivity.class));
		phone.idle(1000);
		ViewPager pager = (ViewPager) main.findViewById(R.id.vp_home_content_pager);
		System.out.println("pager children " + pager.getChildCount());
		GridView grid = (GridView) pager.getChildAt(0);
		grid.performItemClick(null, 0, 0);
		Intent next = shadowOf(phone.app).getNextStartedActivity();
		System.out.println("next " + next + " " + next.getExtras());
		CategoryMerchantActivity cm = phone.open(next);
		AdapterView<?> list = ((com.mitevex.coupons.ui.view.MyScrollListView) cm.findViewById(R.id.listview_merchant)).getListView();
		LoginV2.waitFor(phone, () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		phone.idle(1000);
		System.out.println(String.join("\n", Phone.texts(cm)));
	}
}
