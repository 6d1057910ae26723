/*
 * Bundles one page of results: PageBean paging data, a list of TuanShopInfo items and a
 * TuanShopMore that carries a tuangous list. Fields are stored by reference and stay null until
 * set.
 */
package com.mitevex.coupons.ui.domain;

import com.mitevex.coupons.ui.bean.PageBean;

import java.util.List;

public class ShopTuanGoData {

	
	private PageBean pages;
	
	private List<TuanShopInfo> list;
	
	private TuanShopMore more;

	public PageBean getPages() {
		return pages;
	}

	public void setPages(PageBean pages) {
		this.pages = pages;
	}

	public List<TuanShopInfo> getList() {
		return list;
	}

	public void setList(List<TuanShopInfo> list) {
		this.list = list;
	}

	public TuanShopMore getMore() {
		return more;
	}

	public void setMore(TuanShopMore more) {
		this.more = more;
	}

	
}
