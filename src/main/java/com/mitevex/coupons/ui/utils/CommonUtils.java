/*
 * Gives the image cache file name for a string by passing it straight to Constant.getMD5Code.
 */
package com.mitevex.coupons.ui.utils;

/**
 * 通用工具
 */
public class CommonUtils {

	/**
	 * 图片缓存文件名：与Constant.getMD5Code相同
	 */
	public static String getMD5Code(String str) {
		return Constant.getMD5Code(str);
	}
}
