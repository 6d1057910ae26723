package com.mitevex.coupons.ui.bean;

import com.mitevex.coupons.ui.domain.ActShop;

/** A shop where a coupon holds: name, address and place (ActShop), with the coupon and telephone. */
public class CouponShop extends ActShop {
	private String couid;
	private String tel;
	public String getCouid() {
		return couid;
	}
	public void setCouid(String couid) {
		this.couid = couid;
	}
	public String getTel() {
		return tel;
	}
	public void setTel(String tel) {
		this.tel = tel;
	}
}
