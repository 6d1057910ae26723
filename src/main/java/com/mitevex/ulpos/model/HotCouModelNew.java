/*
 * A hot item that can also carry a sub-list of items of its parent type.
 */
package com.mitevex.ulpos.model;

import java.util.ArrayList;

//热门有惠：link 为 couponid=、shopid= 或 keyword=，list 不为空时打开子列表
public class HotCouModelNew extends HotCouListModelNew {
	/**
	 * Starts empty; setList replaces the whole list.
	 */
	private ArrayList<HotCouListModelNew> list = new ArrayList<HotCouListModelNew>();

	public HotCouModelNew() {
		// The link starts as "" rather than null, so its text can be tested without a null check.
		setLink("");
	}

	public ArrayList<HotCouListModelNew> getList() {
		return list;
	}

	public void setList(ArrayList<HotCouListModelNew> list) {
		this.list = list;
	}
}
