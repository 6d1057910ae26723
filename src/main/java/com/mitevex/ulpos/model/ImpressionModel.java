/*
 * Holds two lists, count of ImpressionResultModel and list of ImpressionContentModel, and is
 * embedded in ShopInfoModel as its impression.
 */
package com.mitevex.ulpos.model;

import java.util.ArrayList;

//标签
public class ImpressionModel {
	/**
	 * Despite its name, count is a list, not a number; like list, it starts empty rather than
	 * null.
	 */
	private ArrayList<ImpressionResultModel> count = new ArrayList<ImpressionResultModel>();
    private ArrayList<ImpressionContentModel> list = new ArrayList<ImpressionContentModel>();
	
	public ArrayList<ImpressionResultModel> getCount() {
		return count;
	}
	public void setCount(ArrayList<ImpressionResultModel> count) {
		this.count  =  count;
	}
	public ArrayList<ImpressionContentModel> getList() {
		return list;
	}
	public void setList(ArrayList<ImpressionContentModel> list) {
		this.list  =  list;
	}
     
}
