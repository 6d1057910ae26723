/*
 * Describes a deal's shop by shopid, head_shopid, shopname, impression_point and comment_num, all
 * Strings; UseTuanGoShop extends it with a tid.
 */
package com.mitevex.coupons.ui.domain;

public class TuanShopInfo {
	private String shopid;
	private String head_shopid;
	private String shopname;
	/**
	 * impression_point and comment_num are kept as text, so showing or comparing them as numbers
	 * needs parsing, and a null stays null.
	 */
	private String impression_point;
	private String comment_num;
	public String getShopid() {
		return shopid;
	}
	public void setShopid(String shopid) {
		this.shopid = shopid;
	}
	public String getHead_shopid() {
		return head_shopid;
	}
	public void setHead_shopid(String head_shopid) {
		this.head_shopid = head_shopid;
	}
	public String getShopname() {
		return shopname;
	}
	public void setShopname(String shopname) {
		this.shopname = shopname;
	}
	public String getImpression_point() {
		return impression_point;
	}
	public void setImpression_point(String impression_point) {
		this.impression_point = impression_point;
	}
	public String getComment_num() {
		return comment_num;
	}
	public void setComment_num(String comment_num) {
		this.comment_num = comment_num;
	}
}
