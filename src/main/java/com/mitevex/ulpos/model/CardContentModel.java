/*
 * Bean for one of the user's bank cards: the card record id, bank id and name, card number and
 * type, plus the local ifcheck flag for list selection.
 */
package com.mitevex.ulpos.model;

//银行卡
public class CardContentModel {
	private long id;// 用户银行卡id
	private int bankid;
	private String bankname;
	/**
	 * Kept as a String, so leading zeros and long numbers are stored exactly as given.
	 */
	private String bankno;
	private String banktype;
	private boolean ifcheck;// 列表中是否选中，只在本地使用

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public int getBankid() {
		return bankid;
	}

	public void setBankid(int bankid) {
		this.bankid = bankid;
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

	public String getBanktype() {
		return banktype;
	}

	public void setBanktype(String banktype) {
		this.banktype = banktype;
	}

	public boolean isIfcheck() {
		return ifcheck;
	}

	public void setIfcheck(boolean ifcheck) {
		this.ifcheck = ifcheck;
	}
}
