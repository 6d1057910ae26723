/*
 * Pairs a PageModel with a list of FollowListContentModel entries and serves as the data of
 * FollowModel. Both fields start as empty objects rather than null.
 */
package com.mitevex.ulpos.model;

import java.util.ArrayList;

public class FlowListModel {
	private PageModel pages = new PageModel();
	private ArrayList<FollowListContentModel> list = new ArrayList<FollowListContentModel>();

	public PageModel getPages() {
		return pages;
	}

	public void setPages(PageModel pages) {
		this.pages = pages;
	}

	public ArrayList<FollowListContentModel> getList() {
		return list;
	}

	public void setList(ArrayList<FollowListContentModel> list) {
		this.list = list;
	}

	
}
