/*
 * Pairs paging information from PageModel with the ledger entries of that page, which
 * MyIntegralDetailListAdapter renders. Both fields start as empty instances, so callers can read
 * them without null checks until a setter replaces them.
 */
package com.mitevex.coupons.ui.mine;

import com.mitevex.ulpos.model.PageModel;

import java.util.ArrayList;

/** 
 * @ClassName: MyIntegralDetailPageModel 
 */
public class MyIntegralDetailPageModel {

	private PageModel pages = new PageModel();
	private ArrayList<MyIntegralDetailContentModel> list = new ArrayList<MyIntegralDetailContentModel>();
	
	public MyIntegralDetailPageModel() {
		super();
	}

	public PageModel getPages() {
		return pages;
	}

	public void setPages(PageModel pages) {
		this.pages = pages;
	}

	public ArrayList<MyIntegralDetailContentModel> getList() {
		return list;
	}

	public void setList(ArrayList<MyIntegralDetailContentModel> list) {
		this.list = list;
	}
}
