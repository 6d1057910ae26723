/*
 * Bundles PageBean paging data, a list of TuanGoList items and a TuanGoShop holding GoShop
 * entries; nothing links the two lists.
 */
package com.mitevex.coupons.ui.domain;

import com.mitevex.coupons.ui.bean.PageBean;

import java.util.List;

public class TuanGoData {

	
	private PageBean pages;
	
	private TuanGoShop more;
	
	private List<TuanGoList> list;

	public PageBean getPages() {
		return pages;
	}

	public void setPages(PageBean pages) {
		this.pages = pages;
	}

	public TuanGoShop getMore() {
		return more;
	}

	public void setMore(TuanGoShop more) {
		this.more = more;
	}

	public List<TuanGoList> getList() {
		return list;
	}

	public void setList(List<TuanGoList> list) {
		this.list = list;
	}

	/**
	 * Nested objects print through their own toString, so this output depends on PageBean,
	 * TuanGoShop and TuanGoList.
	 */
	@Override
	public String toString() {
		return "TuanGoData [pages=" + pages + ", more=" + more + ", list="
				+ list + "]";
	}

	
	
}
