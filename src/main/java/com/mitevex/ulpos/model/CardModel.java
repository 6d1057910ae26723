/*
 * Holds a list of CardContentModel entries as its data, starting as an empty list rather than
 * null.
 */
package com.mitevex.ulpos.model;

import java.util.ArrayList;

//银行卡
public class CardModel extends Model {
	private ArrayList<CardContentModel>data = new ArrayList<CardContentModel>();

	public ArrayList<CardContentModel> getData() {
		return data;
	}

	public void setData(ArrayList<CardContentModel> data) {
		this.data = data;
	}
	
}
