/*
 * Paged coupon payload: PageBean paging, the Coupon list and a CouponShopMore holding the shops
 * tied to those coupons, with getters, setters and a toString over all three.
 */
package com.mitevex.coupons.ui.bean;

import java.util.List;

public class CouponBaseData {
	private PageBean pages;
	private List<Coupon> list;
	private CouponShopMore more;
	public PageBean getPages() {
		return pages;
	}
	public void setPages(PageBean pages) {
		this.pages = pages;
	}
	public List<Coupon> getList() {
		return list;
	}
	public void setList(List<Coupon> list) {
		this.list = list;
	}
	public CouponShopMore getMore() {
		return more;
	}
	public void setMore(CouponShopMore more) {
		this.more = more;
	}
	@Override
	public String toString() {
		return "CouponBaseData [pages=" + pages + ", list=" + list
				+ ", more=" + more + "]";
	}
}
