/*
 * Describes one bank card entry by ubcid, bankname, banktype and bankno, all Strings; BankListBean
 * carries a list of them.
 */
package com.mitevex.coupons.ui.domain;

public class BankBaseBean {
	private String ubcid;
	private String bankname;
	private String banktype;
	private String bankno;
	public String getUbcid() {
		return ubcid;
	}
	public void setUbcid(String ubcid) {
		this.ubcid = ubcid;
	}
	public String getBankname() {
		return bankname;
	}
	public void setBankname(String bankname) {
		this.bankname = bankname;
	}
	public String getBanktype() {
		return banktype;
	}
	public void setBanktype(String banktype) {
		this.banktype = banktype;
	}
	public String getBankno() {
		return bankno;
	}
	public void setBankno(String bankno) {
		this.bankno = bankno;
	}
	/**
	 * Prints all four fields as stored, bankno included.
	 */
	@Override
	public String toString() {
		return "BankBaseBean [ubcid=" + ubcid + ", bankname=" + bankname
				+ ", banktype=" + banktype + ", bankno=" + bankno + "]";
	}
}
