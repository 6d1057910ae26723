/*
 * Pairs PageModel paging information with one page of point accounts, which MyIntegralListAdapter
 * renders as rows. Both fields start as empty instances, and the setters replace them whole.
 */
package com.mitevex.coupons.ui.mine;

import com.mitevex.ulpos.model.PageModel;

import java.util.ArrayList;

/** 
 * @ClassName: MyIntegralPageModel 
 */
public class MyIntegralPageModel {

	private PageModel pages = new PageModel();
	private ArrayList<MyIntegralContentModel> list = new ArrayList<MyIntegralContentModel>();
	
	public MyIntegralPageModel() {
		super();
	}

	public PageModel getPages() {
		return pages;
	}

	public void setPages(PageModel pages) {
		this.pages = pages;
	}

	public ArrayList<MyIntegralContentModel> getList() {
		return list;
	}

	public void setList(ArrayList<MyIntegralContentModel> list) {
		this.list = list;
	}
}
