/*
 * Holds one cash identifier as text, read and written through its getter and setter.
 */
package com.mitevex.coupons.ui.domain;

public class CashData {
	private String cashid ;

	public String getCashid() {
		return cashid;
	}

	public void setCashid(String cashid) {
		this.cashid = cashid;
	}
}
