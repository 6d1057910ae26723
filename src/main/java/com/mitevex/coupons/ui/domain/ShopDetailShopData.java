/*
 * Bundles one page of results: a PageBean for paging, a list of TuanGoList items and a
 * ShopDetailMore holding the headshops list. All three are plain references that stay null until
 * set.
 */
package com.mitevex.coupons.ui.domain;

import com.mitevex.coupons.ui.bean.PageBean;

import java.util.List;

public class ShopDetailShopData {

	
	private PageBean pages;
	
	private ShopDetailMore more;
	
	private List<TuanGoList> list;

	public PageBean getPages() {
		return pages;
	}

	public void setPages(PageBean pages) {
		this.pages = pages;
	}

	public ShopDetailMore getMore() {
		return more;
	}

	public void setMore(ShopDetailMore more) {
		this.more = more;
	}

	public List<TuanGoList> getList() {
		return list;
	}

	public void setList(List<TuanGoList> list) {
		this.list = list;
	}
	
	
}
