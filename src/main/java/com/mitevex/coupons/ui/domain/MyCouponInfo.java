/*
 * Holds one page of a user's coupons: paging data in a PageBean plus the MyCouponDetail records on
 * that page. toString embeds each element's own string through the list's toString.
 */
package com.mitevex.coupons.ui.domain;

import com.mitevex.coupons.ui.bean.PageBean;

import java.util.List;

public class MyCouponInfo {
	private PageBean  pages ;
	private List<MyCouponDetail> list ;
	
	
	public PageBean getPages() {
		return pages;
	}
	public void setPages(PageBean pages) {
		this.pages = pages;
	}
	public List<MyCouponDetail> getList() {
		return list;
	}
	public void setList(List<MyCouponDetail> list) {
		this.list = list;
	}
	@Override
	public String toString() {
		return "MyCouponInfo [pages=" + pages + ", list=" + list + "]";
	}
	
	
}
