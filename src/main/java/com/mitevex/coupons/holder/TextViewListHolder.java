/*
 * Caches a row's single title TextView for recycled views.
 */
package com.mitevex.coupons.holder;

import android.widget.TextView;

public class TextViewListHolder {
	public TextView title;
}
