/*
 * Plain view holder that caches one list row's coupon image, coupon text view and enclosing
 * relative layout.
 */
package com.mitevex.coupons.ui.content;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * @function
 * 特惠券holder
 */
public class PCouponsListHolder {
   public ImageView coupons_img;
   public TextView  coupons_text;
   public RelativeLayout couponsrelative;
}
