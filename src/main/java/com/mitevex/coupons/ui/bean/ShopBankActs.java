package com.mitevex.coupons.ui.bean;

public class ShopBankActs {
	private String shopid;
	private String abn_name;
	private String bankid;
	private String discount;
	private String stime;
	private String etime;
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
	public String getDiscount() {
		return discount;
	}
	public void setDiscount(String discount) {
		this.discount = discount;
	}
	public String getStime() {
		return stime;
	}
	public void setStime(String stime) {
		this.stime = stime;
	}
	public String getEtime() {
		return etime;
	}
	public void setEtime(String etime) {
		this.etime = etime;
	}
	@Override
	public String toString() {
		return "ShopBankActs [shopid=" + shopid + ", abn_name=" + abn_name
				+ ", bankid=" + bankid + ", discount=" + discount
				+ ", stime=" + stime + ", etime=" + etime + "]";
	}
}
