/*
 * Caches a shop row's four TextViews and its phone and location ImageButtons for reuse.
 */
package com.mitevex.coupons.holder;

import android.widget.ImageButton;
import android.widget.TextView;

public class CouponsShopHolder {
	public  TextView nearbyshop;
	public TextView nearby_location;
	public TextView nearby_address;
	public TextView nearby_phone;
	public ImageButton phonebutton;
	public ImageButton locationbutton;
}
