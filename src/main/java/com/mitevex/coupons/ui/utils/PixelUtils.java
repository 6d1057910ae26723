package com.mitevex.coupons.ui.utils;

import android.content.Context;

/**
 * 像素换算
 */
public class PixelUtils {

	public static int dip2px(Context context, int dip) {
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
