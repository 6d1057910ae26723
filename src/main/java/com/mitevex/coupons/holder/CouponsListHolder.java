/*
 * Caches the views of one coupons list row, including its text fields, image, layouts and
 * checkbox, so an adapter can reuse a recycled row without calling findViewById again.
 */
package com.mitevex.coupons.holder;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class CouponsListHolder {
	public TextView couponstitle;
	public TextView couponscontent;
	public TextView couponsdistance;
	public TextView cardname;
	public TextView cardcontent;
	public TextView couponsaddress;
	public ImageView img_person;
	public LinearLayout coupons_line;
	public LinearLayout img_line;
	public LinearLayout checkboxlinear;
	public CheckBox checkbox;
	public TextView distance;
	public TextView distance1;
	
	
}
