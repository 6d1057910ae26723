/*
 * Start time, end time and discount of an activity, all held as strings; BankAct extends it with
 * shop and bank fields.
 */
package com.mitevex.coupons.ui.bean;

public class Acts {
	private String stime;
	private String etime;
	private String discount;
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
	public String getDiscount() {
		return discount;
	}
	public void setDiscount(String discount) {
		this.discount = discount;
	}
}
