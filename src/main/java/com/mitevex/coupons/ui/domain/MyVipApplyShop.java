package com.mitevex.coupons.ui.domain;

/** A shop where a VIP card is applied for: name, address and place (ActShop), with the card and telephone. */
public class MyVipApplyShop extends ActShop {
	private String svcid;
	private String tel;
	public String getSvcid() {
		return svcid;
	}
	public void setSvcid(String svcid) {
		this.svcid = svcid;
	}
	public String getTel() {
		return tel;
	}
	public void setTel(String tel) {
		this.tel = tel;
	}
}
