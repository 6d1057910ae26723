package com.mitevex.coupons.ui.mine;

import com.mitevex.coupons.ui.R;
import com.mitevex.coupons.ui.help.TextPage;

/**
 * How card points are earned, spent and exchanged, opened from CouponsMyIntegralDetail.
 */
public class CouponsMyIntegralIntroduce extends TextPage {
	public CouponsMyIntegralIntroduce() {
		super(R.string.myintegralintroduce, R.string.myintegralintroduce_text);
	}
}
