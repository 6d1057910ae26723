/*
 * Holds background values that the coupon list adapter cycles through.
 */
package com.mitevex.coupons.ui.coupons;

public class CouponsImgBG {
	public static int[] bgcoupons = new int[] { 2130903125,
			2130903127,2130903126,
			2130903124,2130903123};
}
