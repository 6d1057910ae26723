/*
 * Holds a list of BranchStoreModel entries as its data; the list starts empty, and setData swaps
 * the reference rather than the contents.
 */
package com.mitevex.ulpos.model;

import java.util.ArrayList;

//分店列表
public class BranchListModel extends Model {
	private ArrayList<BranchStoreModel>data = new ArrayList<BranchStoreModel>();

	public ArrayList<BranchStoreModel> getData() {
		return data;
	}

	public void setData(ArrayList<BranchStoreModel> data) {
		this.data = data;
	}
	
}
