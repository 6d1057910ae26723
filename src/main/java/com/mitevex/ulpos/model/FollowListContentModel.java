/*
 * Bean for one followed shop: the follow id, shop id, name, city, logo, and the shop's coupons as
 * CouContentModel items.
 */
package com.mitevex.ulpos.model;

import java.util.ArrayList;

//关注的商户及其优惠券
public class FollowListContentModel {
	private int folid;// 关注id
	private long shopid;
	private String shopname;
	private String city;
	private String logo2;
	/**
	 * Starts empty rather than null; setCoulist replaces the whole list object, null included.
	 */
	private ArrayList<CouContentModel> coulist = new ArrayList<CouContentModel>();

	public int getFolid() {
		return folid;
	}

	public void setFolid(int folid) {
		this.folid = folid;
	}

	public long getShopid() {
		return shopid;
	}

	public void setShopid(long shopid) {
		this.shopid = shopid;
	}

	public String getShopname() {
		return shopname;
	}

	public void setShopname(String shopname) {
		this.shopname = shopname;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getLogo2() {
		return logo2;
	}

	public void setLogo2(String logo2) {
		this.logo2 = logo2;
	}

	public ArrayList<CouContentModel> getCoulist() {
		return coulist;
	}

	public void setCoulist(ArrayList<CouContentModel> coulist) {
		this.coulist = coulist;
	}
}
