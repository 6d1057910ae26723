/*
 * One bank: its id, name, logo and activity count, all held as strings, with getters, setters and
 * a toString that lists every field.
 */
package com.mitevex.coupons.ui.bean;

public class BankInfo {
	private String bankid;
	private String bankname;
	private String banklogo;
	/**
	 * Held as a string, so callers must parse it before any arithmetic.
	 */
	private String actnums;
	public String getBankid() {
		return bankid;
	}
	public void setBankid(String bankid) {
		this.bankid = bankid;
	}
	public String getBankname() {
		return bankname;
	}
	public void setBankname(String bankname) {
		this.bankname = bankname;
	}
	public String getBanklogo() {
		return banklogo;
	}
	public void setBanklogo(String banklogo) {
		this.banklogo = banklogo;
	}
	public String getActnums() {
		return actnums;
	}
	public void setActnums(String actnums) {
		this.actnums = actnums;
	}
	@Override
	public String toString() {
		return "BankInfo [bankid=" + bankid + ", bankname=" + bankname
				+ ", banklogo=" + banklogo + ", actnums=" + actnums + "]";
	}
}
