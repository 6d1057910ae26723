/*
 * Holds a shop's name, address and lat and lng coordinates; MyVipApplyShop extends it with svcid
 * and tel.
 */
package com.mitevex.coupons.ui.domain;

public class ActShop {
	private String shopname;
	private String address;
	/**
	 * Coordinates are Strings, so any distance or map use must parse them first.
	 */
	private String lat;
	private String lng;
	public String getShopname() {
		return shopname;
	}
	public void setShopname(String shopname) {
		this.shopname = shopname;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getLat() {
		return lat;
	}
	public void setLat(String lat) {
		this.lat = lat;
	}
	public String getLng() {
		return lng;
	}
	public void setLng(String lng) {
		this.lng = lng;
	}
}
