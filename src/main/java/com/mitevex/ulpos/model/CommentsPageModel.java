/*
 * Pairs a PageModel with one page of CommentsContentModel entries. Both fields start as fresh
 * empty objects, so the getters return non-null values until a setter is passed null.
 */
package com.mitevex.ulpos.model;

import java.util.ArrayList;

public class CommentsPageModel 
{
	private PageModel pages = new PageModel();
	private ArrayList<CommentsContentModel> list = new ArrayList<CommentsContentModel>();

	public PageModel getPages() {
		return pages;
	}

	public void setPages(PageModel pages) {
		this.pages = pages;
	}

	public ArrayList<CommentsContentModel> getList() {
		return list;
	}

	public void setList(ArrayList<CommentsContentModel> list) {
		this.list = list;
	}

}
