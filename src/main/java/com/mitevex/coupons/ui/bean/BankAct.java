package com.mitevex.coupons.ui.bean;

/** A bank activity at a shop: its time and discount (Acts) and the shop and bank. */
public class BankAct extends Acts {
	private String shopid;
	private String abn_name;
	private String bankid;
	public String getShopid() {
		return shopid;
	}
	public void setShopid(String shopid) {
		this.shopid = shopid;
	}
	public String getAbn_name() {
		return abn_name;
	}
	public void setAbn_name(String abn_name) {
		this.abn_name = abn_name;
	}
	public String getBankid() {
		return bankid;
	}
	public void setBankid(String bankid) {
		this.bankid = bankid;
	}
}
