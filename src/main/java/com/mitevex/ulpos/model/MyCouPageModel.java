/*
 * Pairs a PageModel with a list of MyCouContentModel entries; both start empty, and the setters
 * replace the references without copying.
 */
package com.mitevex.ulpos.model;

import java.util.ArrayList;

public class MyCouPageModel {
	private PageModel pages = new PageModel();
	private ArrayList<MyCouContentModel> list = new ArrayList<MyCouContentModel>();

	public PageModel getPages() {
		return pages;
	}

	public void setPages(PageModel pages) {
		this.pages = pages;
	}

	public ArrayList<MyCouContentModel> getList() {
		return list;
	}

	public void setList(ArrayList<MyCouContentModel> list) {
		this.list = list;
	}

	
}
