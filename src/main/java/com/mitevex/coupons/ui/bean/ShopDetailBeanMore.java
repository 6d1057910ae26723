/*
 * Groups four separate lists, coupons, tuangous, vipcards and bankacts, each null until its setter
 * runs. toString prints each list through the list's own toString, so an unset list shows as null
 * and an empty one as [].
 */
package com.mitevex.coupons.ui.bean;

import java.util.List;

public class ShopDetailBeanMore {
	/**
	 * These lists hold ShopCoupons and ShopVips, not the CouponBean and VipBean types that
	 * ShopMoreBean uses for its lists of the same names.
	 */
	private List<ShopCoupons> coupons;
	private List<ShopTuan> tuangous;
	private List<ShopVips> vipcards;
	private List<ShopBankActs> bankacts;
	public List<ShopCoupons> getCoupons() {
		return coupons;
	}
	public void setCoupons(List<ShopCoupons> coupons) {
		this.coupons = coupons;
	}
	public List<ShopTuan> getTuangous() {
		return tuangous;
	}
	public void setTuangous(List<ShopTuan> tuangous) {
		this.tuangous = tuangous;
	}
	public List<ShopVips> getVipcards() {
		return vipcards;
	}
	public void setVipcards(List<ShopVips> vipcards) {
		this.vipcards = vipcards;
	}
	public List<ShopBankActs> getBankacts() {
		return bankacts;
	}
	public void setBankacts(List<ShopBankActs> bankacts) {
		this.bankacts = bankacts;
	}
	@Override
	public String toString() {
		return "ShopDetailBeanMore [coupons=" + coupons + ", tuangous="
				+ tuangous + ", vipcards=" + vipcards + ", bankacts="
				+ bankacts + "]";
	}
	
	
	

}
