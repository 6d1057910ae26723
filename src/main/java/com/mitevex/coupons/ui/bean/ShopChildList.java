/*
 * Wraps one list of ShopChild; the field is public, so code can replace it directly, bypassing the
 * setter.
 */
package com.mitevex.coupons.ui.bean;

import java.util.List;

public class ShopChildList {
	
	public List<ShopChild> shopChilds;

	public List<ShopChild> getShopChilds() {
		return shopChilds;
	}

	public void setShopChilds(List<ShopChild> shopChilds) {
		this.shopChilds = shopChilds;
	}

	@Override
	public String toString() {
		return "ShopChildList [shopChilds=" + shopChilds + "]";
	}

	
}
