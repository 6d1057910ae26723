/*
 * Groups one page of ShopInfo entries with its PageBean paging numbers and a ShopDetailBeanMore
 * extra part.
 */
package com.mitevex.coupons.ui.bean;

import java.util.List;

public class ShopBeanData {
	private PageBean pages;
	/**
	 * Null until setList is called; nothing here creates an empty list, so a caller must check
	 * before iterating.
	 */
	private List<ShopInfo> list;
	private ShopDetailBeanMore more;
	public PageBean getPages() {
		return pages;
	}
	public void setPages(PageBean pages) {
		this.pages = pages;
	}
	public List<ShopInfo> getList() {
		return list;
	}
	public void setList(List<ShopInfo> list) {
		this.list = list;
	}
	public ShopDetailBeanMore getMore() {
		return more;
	}
	public void setMore(ShopDetailBeanMore more) {
		this.more = more;
	}
	@Override
	public String toString() {
		return "ShopBeanData [pages=" + pages + ", list=" + list
				+ ", more=" + more + "]";
	}
}
