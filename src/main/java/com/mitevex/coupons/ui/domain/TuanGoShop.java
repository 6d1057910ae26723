/*
 * Wraps one list of GoShop entries; toString prints the list's own text, or null when unset.
 */
package com.mitevex.coupons.ui.domain;

import java.util.List;

public class TuanGoShop {

	private List<GoShop> shops;

	public List<GoShop> getShops() {
		return shops;
	}

	public void setShops(List<GoShop> shops) {
		this.shops = shops;
	}

	@Override
	public String toString() {
		return "TuanGoShop [shops=" + shops + "]";
	}
	
	
}
