/*
 * Holds a list reply's paging figures: current page, page count and item count. They are stored as
 * given, with no check that page stays within totalpage.
 */
package com.mitevex.ulpos.model;

//分页
public class PageModel {
	private int page;// 当前页
	private int totalpage;// 总页数
	private int totalnum;// 总条数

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

	public int getTotalnum() {
		return totalnum;
	}

	public void setTotalnum(int totalnum) {
		this.totalnum = totalnum;
	}
}
