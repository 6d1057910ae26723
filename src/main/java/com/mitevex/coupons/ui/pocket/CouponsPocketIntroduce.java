package com.mitevex.coupons.ui.pocket;

import com.mitevex.coupons.ui.R;
import com.mitevex.coupons.ui.help.TextPage;

/**
 * What the pocket holds (the user's downloaded coupons and their states), opened from CouponsPocket and CouponsMyCoupons.
 */
public class CouponsPocketIntroduce extends TextPage {
	public CouponsPocketIntroduce() {
		super(R.string.pocketintroduce, R.string.pocketintroduce_text);
	}
}
