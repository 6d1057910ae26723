/*
 * Holds one page of a user's VIP cards: PageBean paging data, an extra MyVipMore object and the
 * MyVipDetailInfo entries. The accessors pass references through unchanged, and toString nests the
 * three members' own strings.
 */
package com.mitevex.coupons.ui.domain;

import com.mitevex.coupons.ui.bean.PageBean;

import java.util.List;

public class MyVipBase {
	private PageBean pages;

	private MyVipMore more ;
	private List<MyVipDetailInfo> list ;
	public PageBean getPages() {
		return pages;
	}

	public void setPages(PageBean pages) {
		this.pages = pages;
	}

	

	public MyVipMore getMore() {
		return more;
	}

	public void setMore(MyVipMore more) {
		this.more = more;
	}

	public List<MyVipDetailInfo> getList() {
		return list;
	}

	public void setList(List<MyVipDetailInfo> list) {
		this.list = list;
	}

	@Override
	public String toString() {
		return "MyVipBase [pages=" + pages + ", more=" + more + ", list="
				+ list + "]";
	}


	
	
}
