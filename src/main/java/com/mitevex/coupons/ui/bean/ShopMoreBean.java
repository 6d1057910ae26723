/*
 * Pairs a list of CouponBean with a list of VipBean; both start null, and toString shows null for
 * either list never set.
 */
package com.mitevex.coupons.ui.bean;

import java.util.List;

public class ShopMoreBean {
	private List<CouponBean> coupons;
	private List<VipBean> vipcards;
	
	public List<CouponBean> getCoupons() {
		return coupons;
	}
	public void setCoupons(List<CouponBean> coupons) {
		this.coupons = coupons;
	}
	public List<VipBean> getVipcards() {
		return vipcards;
	}
	public void setVipcards(List<VipBean> vipcards) {
		this.vipcards = vipcards;
	}
	@Override
	public String toString() {
		return "ShopMoreBean [coupons=" + coupons + ", vipcards=" + vipcards
				+ "]";
	}
	

}
