/*
 * Pairs a PageModel with a list of FollowContentModel entries; both start as new empty objects,
 * and the setters replace them by reference.
 */
package com.mitevex.ulpos.model;

import java.util.ArrayList;

public class FollowPageModel {
	private PageModel pages = new PageModel();
	private ArrayList<FollowContentModel> list = new ArrayList<FollowContentModel>();

	public PageModel getPages() {
		return pages;
	}

	public void setPages(PageModel pages) {
		this.pages = pages;
	}

	public ArrayList<FollowContentModel> getList() {
		return list;
	}

	public void setList(ArrayList<FollowContentModel> list) {
		this.list = list;
	}

	
}
