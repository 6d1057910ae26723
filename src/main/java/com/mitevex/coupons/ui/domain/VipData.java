/*
 * Pairs PageBean paging data with a list of VipInfo cards; toString embeds the list, so each card
 * prints all its fields through VipInfo.toString.
 */
package com.mitevex.coupons.ui.domain;

import com.mitevex.coupons.ui.bean.PageBean;

import java.util.List;

public class VipData {

	private PageBean pages;
	
	private List<VipInfo> list;

	public PageBean getPages() {
		return pages;
	}

	public void setPages(PageBean pages) {
		this.pages = pages;
	}

	public List<VipInfo> getList() {
		return list;
	}

	public void setList(List<VipInfo> list) {
		this.list = list;
	}

	@Override
	public String toString() {
		return "VipData [pages=" + pages + ", list=" + list + "]";
	}
	
	
}
