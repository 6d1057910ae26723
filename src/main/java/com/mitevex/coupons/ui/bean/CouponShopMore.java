/*
 * Wraps the CouponShop list of a coupon response, with a getter, a setter and a toString.
 */
package com.mitevex.coupons.ui.bean;

import java.util.List;

public class CouponShopMore {
	private List<CouponShop> shops;
	public List<CouponShop> getShops() {
		return shops;
	}
	public void setShops(List<CouponShop> shops) {
		this.shops = shops;
	}
	@Override
	public String toString() {
		return "CouponShopMore [shops=" + shops + "]";
	}
}
