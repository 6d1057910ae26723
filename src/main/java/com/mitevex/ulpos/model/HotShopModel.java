/*
 * Holds a list of HotShopContentModel entries as its data; the list starts empty, and setData
 * swaps the reference.
 */
package com.mitevex.ulpos.model;

import java.util.ArrayList;

//领券列表
public class HotShopModel extends Model {
	private ArrayList<HotShopContentModel>data = new ArrayList<HotShopContentModel>();

	public ArrayList<HotShopContentModel> getData() {
		return data;
	}

	public void setData(ArrayList<HotShopContentModel> data) {
		this.data = data;
	}
	
}
