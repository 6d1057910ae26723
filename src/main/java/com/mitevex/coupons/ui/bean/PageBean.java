/*
 * Holds the paging numbers page and totalpage, used as the pages part of ShopBeanData and
 * PointJournalData.
 */
package com.mitevex.coupons.ui.bean;

public class PageBean {
	/**
	 * Both counters read 0 until set.
	 */
	private int page;
	private int totalpage;
	public int getPage() {
		return page;
	}
	public void setPage(int page) {
		this.page = page;
	}
	public int getTotalpage() {
		return totalpage;
	}
	public void setTotalpage(int totalpage) {
		this.totalpage = totalpage;
	}
	@Override
	public String toString() {
		return "PageBean [page=" + page + ", totalpage=" + totalpage + "]";
	}
}
