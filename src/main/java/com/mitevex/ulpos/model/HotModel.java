/*
 * Holds a list of HotCouModel entries as its data, starting empty rather than null.
 */
package com.mitevex.ulpos.model;

import java.util.ArrayList;

//热门有惠
public class HotModel extends Model {
	private ArrayList<HotCouModel>data = new ArrayList<HotCouModel>();

	public ArrayList<HotCouModel> getData() {
		return data;
	}

	public void setData(ArrayList<HotCouModel> data) {
		this.data = data;
	}

	
}
