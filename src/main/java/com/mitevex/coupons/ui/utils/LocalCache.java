/*
 * Reads a cached image back from the same file NetCache writes for that URL, giving null when the
 * file is absent.
 */
package com.mitevex.coupons.ui.utils;

import android.graphics.Bitmap;

/**
 * 图片本地缓存：Constant.IMAGE_CACHE下以地址MD5为名的文件
 */
public class LocalCache {

	public static Bitmap getBitmap(String url) {
		return Util.getImageFromFile(Constant.IMAGE_CACHE + Constant.getMD5Code(url));
	}
}
