/*
 * Holds one string, read and written through getcouponscontent and setcouponscontent, which stays
 * null until set.
 */
package com.mitevex.ulpos.model;

public class CouponsAttentionContentModel {
	private String couponscontent;

	  /** get content */
	 public String getcouponscontent() {
	  return couponscontent;
	 }

	  /** set content */
	 public void setcouponscontent(String content) {
	  couponscontent = content;
	 }
}
