/*
 * Bundles one page of results: PageBean paging data, a list of UserBeanGo items and a
 * UserTuanGoMore that carries shop and detail lists. Every field is a plain reference, null until
 * set.
 */
package com.mitevex.coupons.ui.domain;

import com.mitevex.coupons.ui.bean.PageBean;

import java.util.List;

public class UserTuanGoBean {

	private PageBean pages;
	
	private List<UserBeanGo> list;
	
	private UserTuanGoMore more;

	public PageBean getPages() {
		return pages;
	}

	public void setPages(PageBean pages) {
		this.pages = pages;
	}

	public List<UserBeanGo> getList() {
		return list;
	}

	public void setList(List<UserBeanGo> list) {
		this.list = list;
	}

	public UserTuanGoMore getMore() {
		return more;
	}

	public void setMore(UserTuanGoMore more) {
		this.more = more;
	}
	
	
}
