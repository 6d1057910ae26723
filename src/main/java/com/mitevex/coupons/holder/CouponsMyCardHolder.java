/*
 * Caches a card row's views for reuse. title2 is a CheckBox, not a TextView like title1 and
 * title3.
 */
package com.mitevex.coupons.holder;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class CouponsMyCardHolder {
	
	public TextView title1;
	public TextView title3;
	public TextView   content;
	public CheckBox title2; 
	public ImageView img;
	public RelativeLayout linearrelate;
	public LinearLayout coupons_line;
	 
}
