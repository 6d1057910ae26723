/*
 * Caches a row's ImageView and search_line layout for recycled views.
 */
package com.mitevex.coupons.holder;

import android.widget.ImageView;
import android.widget.LinearLayout;

public class ImageViewListHolder {
	public ImageView img;
	public LinearLayout search_line;
}
