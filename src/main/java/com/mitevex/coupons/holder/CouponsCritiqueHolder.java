/*
 * Caches a critique row's four TextViews so a recycled row is rebound without new lookups.
 */
package com.mitevex.coupons.holder;

import android.widget.TextView;

public class CouponsCritiqueHolder {
	public TextView title1;
	public TextView title2;
	public TextView   content;
	public TextView time; 
	 
}
