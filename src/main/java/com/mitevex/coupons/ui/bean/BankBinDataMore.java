/*
 * Groups four lists under one holder: shops, bankacts, CardBins entries and bankacts_shop entries.
 * The setters keep the caller's list reference rather than a copy, so later edits to that list
 * show through the getters.
 */
package com.mitevex.coupons.ui.bean;

import com.mitevex.coupons.ui.domain.ActShop;

import java.util.List;

public class BankBinDataMore {
	private List<ActShop> shops;
	private List<Acts> bankacts;
	private List<CardBins> bankacts_cardbin;
	private List<ActShops> bankacts_shop;
	
	public List<ActShop> getShops() {
		return shops;
	}
	public void setShops(List<ActShop> shops) {
		this.shops = shops;
	}
	public List<Acts> getBankacts() {
		return bankacts;
	}
	public void setBankacts(List<Acts> bankacts) {
		this.bankacts = bankacts;
	}
	public List<CardBins> getBankacts_cardbin() {
		return bankacts_cardbin;
	}
	public void setBankacts_cardbin(List<CardBins> bankacts_cardbin) {
		this.bankacts_cardbin = bankacts_cardbin;
	}
	public List<ActShops> getBankacts_shop() {
		return bankacts_shop;
	}
	public void setBankacts_shop(List<ActShops> bankacts_shop) {
		this.bankacts_shop = bankacts_shop;
	}
	@Override
	public String toString() {
		// Prints bankacts first and shops last, not in field order; a null list prints as null and
		// an empty one as [].
		return "BankBinDataMore [bankacts=" + bankacts + ", bankacts_cardbin="
				+ bankacts_cardbin + ", bankacts_shop=" + bankacts_shop
				+ ", shops=" + shops + "]";
	}
	
}
