/*
 * Holds the views ShopListAdapter looks up in each list row.
 */
package com.mitevex.coupons.ui.content;

import android.widget.RelativeLayout;
import android.widget.TextView;

public class ShopListHolder {
	public TextView nearbyshop, nearby_location, nearby_phone, nearby_address,
			openour_content;
	public RelativeLayout phonebutton, locationbutton, openourbutton;
}
