/*
 * One page of PointInfo entries with its PageBean; toString prints both, the pages part in
 * PageBean's "page, totalpage" format.
 */
package com.mitevex.coupons.ui.domain;

import com.mitevex.coupons.ui.bean.PageBean;

import java.util.List;

public class PointJournalData {
	private PageBean pages;
	/**
	 * Null until setList.
	 */
	private List<PointInfo> list;
	public PageBean getPages() {
		return pages;
	}
	public void setPages(PageBean pages) {
		this.pages = pages;
	}
	public List<PointInfo> getList() {
		return list;
	}
	public void setList(List<PointInfo> list) {
		this.list = list;
	}
	@Override
	public String toString() {
		return "PointJournalData [pages=" + pages + ", list=" + list + "]";
	}
}
