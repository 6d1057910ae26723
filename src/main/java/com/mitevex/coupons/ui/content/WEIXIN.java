/*
 * Builds millisecond-stamped tags for share requests.
 */
package com.mitevex.coupons.ui.content;

/**
 * 微信分享
 */
public class WEIXIN {

	/**
	 * 每次请求不同的 transaction，如 "text1400000000000"
	 */
	public static String buildTransaction(String type) {
		// Two calls in the same millisecond return equal strings.
		return type + System.currentTimeMillis();
	}
}
