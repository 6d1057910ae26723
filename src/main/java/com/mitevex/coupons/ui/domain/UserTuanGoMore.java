/*
 * Pairs a list of UseTuanGoShop entries with a list of UserTuanGoDetails records; nothing ties
 * entries across the two lists, and both are stored by reference.
 */
package com.mitevex.coupons.ui.domain;

import java.util.List;

public class UserTuanGoMore {
	private List<UseTuanGoShop> shops;
	private List<UserTuanGoDetails> details;
	
	public List<UseTuanGoShop> getShops() {
		return shops;
	}
	public void setShops(List<UseTuanGoShop> shops) {
		this.shops = shops;
	}
	public List<UserTuanGoDetails> getDetails() {
		return details;
	}
	public void setDetails(List<UserTuanGoDetails> details) {
		this.details = details;
	}
}
