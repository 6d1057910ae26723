package com.mitevex.coupons.ui.testsupport;

import android.widget.AdapterView;

import com.mitevex.ulpos.model.CouContentModel;

import java.util.ArrayList;
import java.util.List;

/** The coupons that a coupon list shows, by couid, in its order (header and footer rows left out). */
public class CouponRows {
	public static List<Long> couids(AdapterView<?> list) {
		List<Long> out = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object row = list.getAdapter().getItem(i);
			if (row instanceof CouContentModel) out.add(((CouContentModel) row).getCouid());
		}
		return out;
	}
}
