/*
 * Holds a bank's numeric id and name with plain getters and setters.
 */
package com.mitevex.ulpos.model;

//银行
public class BankContentModel {
	private int bankid;
	private String bankname;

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
}
