package com.mitevex.coupons.ui.coupons;

import com.mitevex.coupons.ui.R;
import com.mitevex.coupons.ui.help.TextPage;

/**
 * How a coupon is used (download it, bind it to bank cards, pay with the card), opened from CouponsParticular.
 */
public class CouponsDetailedIntroduce extends TextPage {
	public CouponsDetailedIntroduce() {
		super(R.string.detailedintroduce, R.string.detailedintroduce_text);
	}
}
