/*
 * Holds one row of the user's coupon list: the ucid, couid and shop ids, the shop name, discount
 * text, state, bank fields, validity and usage strings, and a logo. Every setter stores its value
 * as given, with no checks. Callers therefore see exactly what the server sent, and nothing here
 * enforces that fields agree with each other.
 */
package com.mitevex.ulpos.model;

//我的优惠券
public class MyCouContentModel {
	private long ucid;// 用户优惠券id
	private long couid;
	private long shopid;
	private String shopname;
	private String discount;
	/**
	 * setState accepts any int, so a code outside 0 to 2 is stored unchanged and each reader has
	 * to decide how to treat it.
	 */
	private int state;// 0 未使用，1 已过期，2 已使用
	private String bankname;
	private String bankno;
	/**
	 * effect, expired, usetime and usemoney are all plain strings, so any date or amount parsing
	 * is left to the code that reads them; empty or null values pass through untouched.
	 */
	private String effect;
	private String expired;
	private String usetime;
	private String usemoney;
	/**
	 * logo2 is one more unchecked string; nothing in this class ties it to shopid or couid.
	 */
	private String logo2;

	public long getUcid() {
		return ucid;
	}

	public void setUcid(long ucid) {
		this.ucid = ucid;
	}

	public long getCouid() {
		return couid;
	}

	public void setCouid(long couid) {
		this.couid = couid;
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

	public String getDiscount() {
		return discount;
	}

	public void setDiscount(String discount) {
		this.discount = discount;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getBankname() {
		return bankname;
	}

	public void setBankname(String bankname) {
		this.bankname = bankname;
	}

	public String getBankno() {
		return bankno;
	}

	public void setBankno(String bankno) {
		this.bankno = bankno;
	}

	public String getEffect() {
		return effect;
	}

	public void setEffect(String effect) {
		this.effect = effect;
	}

	public String getExpired() {
		return expired;
	}

	public void setExpired(String expired) {
		this.expired = expired;
	}

	public String getUsetime() {
		return usetime;
	}

	public void setUsetime(String usetime) {
		this.usetime = usetime;
	}

	public String getUsemoney() {
		return usemoney;
	}

	public void setUsemoney(String usemoney) {
		this.usemoney = usemoney;
	}

	public String getLogo2() {
		return logo2;
	}

	public void setLogo2(String logo2) {
		this.logo2 = logo2;
	}
}
