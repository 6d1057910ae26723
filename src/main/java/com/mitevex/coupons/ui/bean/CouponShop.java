package com.mitevex.coupons.ui.bean;

public class CouponShop {
	private String couid;
	private String shopname;
	private String address;
	private String tel;
	private String lat;
	private String lng;
	public String getCouid() {
		return couid;
	}
	public void setCouid(String couid) {
		this.couid = couid;
	}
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
	public String getTel() {
		return tel;
	}
	public void setTel(String tel) {
		this.tel = tel;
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
	@Override
	public String toString() {
		return "CouponShop [couid=" + couid + ", shopname=" + shopname
				+ ", address=" + address + ", tel=" + tel + ", lat=" + lat
				+ ", lng=" + lng + "]";
	}
}
