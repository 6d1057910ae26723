/*
 * Holds a list of HotCouModelNew entries as its data, laid out like HotModel but with a different
 * element type.
 */
package com.mitevex.ulpos.model;

import java.util.ArrayList;

//新版本热门有惠
public class HotModelNew extends Model {
	private ArrayList<HotCouModelNew>data = new ArrayList<HotCouModelNew>();

	public ArrayList<HotCouModelNew> getData() {
		return data;
	}

	public void setData(ArrayList<HotCouModelNew> data) {
		this.data = data;
	}

	
}
