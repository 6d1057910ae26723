/*
 * Holds one VIP card entry as fourteen String fields, with plain getters and setters and a
 * toString that prints all of them in declaration order. Nothing converts or checks the values, so
 * amounts, counts and times stay strings and read back null until set.
 */
package com.mitevex.coupons.ui.bean;

public class ShopVips {
	/**
	 * allnum and usednum are independent strings and the class computes nothing from them. A
	 * caller wanting allnum minus usednum must parse both, so "10" and "3" give 7, and must handle
	 * null before parsing.
	 */
	private String allnum;
	private String blance;
	private String discount;
	/**
	 * stime, etime, lasttime and updatetime are stored as given. The class fixes no format, so
	 * comparing them as strings orders them correctly only if every value uses the same
	 * fixed-width layout.
	 */
	private String etime;
	private String lasttime;
	private String shopid;
	private String state;
	private String stime;
	private String svcid;
	private String svclevel;
	private String svclogo;
	private String svcshopname;
	private String updatetime;
	private String usednum;
	public String getAllnum() {
		return allnum;
	}
	public void setAllnum(String allnum) {
		this.allnum = allnum;
	}
	public String getBlance() {
		return blance;
	}
	public void setBlance(String blance) {
		this.blance = blance;
	}
	public String getDiscount() {
		return discount;
	}
	public void setDiscount(String discount) {
		this.discount = discount;
	}
	public String getEtime() {
		return etime;
	}
	public void setEtime(String etime) {
		this.etime = etime;
	}
	public String getLasttime() {
		return lasttime;
	}
	public void setLasttime(String lasttime) {
		this.lasttime = lasttime;
	}
	public String getShopid() {
		return shopid;
	}
	public void setShopid(String shopid) {
		this.shopid = shopid;
	}
	public String getState() {
		return state;
	}
	public void setState(String state) {
		this.state = state;
	}
	public String getStime() {
		return stime;
	}
	public void setStime(String stime) {
		this.stime = stime;
	}
	public String getSvcid() {
		return svcid;
	}
	public void setSvcid(String svcid) {
		this.svcid = svcid;
	}
	public String getSvclevel() {
		return svclevel;
	}
	public void setSvclevel(String svclevel) {
		this.svclevel = svclevel;
	}
	public String getSvclogo() {
		return svclogo;
	}
	public void setSvclogo(String svclogo) {
		this.svclogo = svclogo;
	}
	public String getSvcshopname() {
		return svcshopname;
	}
	public void setSvcshopname(String svcshopname) {
		this.svcshopname = svcshopname;
	}
	public String getUpdatetime() {
		return updatetime;
	}
	public void setUpdatetime(String updatetime) {
		this.updatetime = updatetime;
	}
	public String getUsednum() {
		return usednum;
	}
	public void setUsednum(String usednum) {
		this.usednum = usednum;
	}
	@Override
	public String toString() {
		return "ShopVips [allnum=" + allnum + ", blance=" + blance
				+ ", discount=" + discount + ", etime=" + etime
				+ ", lasttime=" + lasttime + ", shopid=" + shopid + ", state="
				+ state + ", stime=" + stime + ", svcid=" + svcid
				+ ", svclevel=" + svclevel + ", svclogo=" + svclogo
				+ ", svcshopname=" + svcshopname + ", updatetime=" + updatetime
				+ ", usednum=" + usednum + "]";
	}
	
	
}
