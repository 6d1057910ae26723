/*
 * Converts a density-independent size to pixels for the given context by passing through to
 * CouponsConstant.dip2px.
 */
package com.mitevex.coupons.ui.utils;

import android.content.Context;

import com.mitevex.cell.CouponsConstant;

/**
 * 像素换算
 */
public class PixelUtils {

	public static int dip2px(Context context, int dip) {
		return CouponsConstant.dip2px(context, dip);
	}
}
