/*
 * Pairs a PageModel with a list of CouContentModel entries; both start as new empty objects, and
 * the setters replace the references without copying.
 */
package com.mitevex.ulpos.model;

import java.util.ArrayList;

public class CouPageModel {
	private PageModel pages = new PageModel();
	private ArrayList<CouContentModel> list = new ArrayList<CouContentModel>();

	public PageModel getPages() {
		return pages;
	}

	public void setPages(PageModel pages) {
		this.pages = pages;
	}

	public ArrayList<CouContentModel> getList() {
		return list;
	}

	public void setList(ArrayList<CouContentModel> list) {
		this.list = list;
	}
	 
}
