/*
 * Carries one page of point records: a PageBean describing the paging and a list of PointDetail
 * entries, with toString embedding both through their own toString.
 */
package com.mitevex.coupons.ui.domain;

import com.mitevex.coupons.ui.bean.PageBean;

import java.util.List;

public class UserPointData {
	private PageBean pages;
	private List<PointDetail> list;
	public PageBean getPages() {
		return pages;
	}
	public void setPages(PageBean pages) {
		this.pages = pages;
	}
	public List<PointDetail> getList() {
		return list;
	}
	public void setList(List<PointDetail> list) {
		this.list = list;
	}
	@Override
	public String toString() {
		return "UserPointData [pages=" + pages + ", list=" + list + "]";
	}
}
