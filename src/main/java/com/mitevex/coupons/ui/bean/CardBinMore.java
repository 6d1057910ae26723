/*
 * Wraps a single list of BankAct entries; the setter stores the caller's list itself, not a copy.
 */
package com.mitevex.coupons.ui.bean;

import java.util.List;

public class CardBinMore {
	private List<BankAct> bankacts;

	public List<BankAct> getBankacts() {
		return bankacts;
	}

	public void setBankacts(List<BankAct> bankacts) {
		this.bankacts = bankacts;
	}

	@Override
	public String toString() {
		return "CardBinMore [bankacts=" + bankacts + "]";
	}

}
