/*
 * Holds a list of BankContentModel entries as its data, starting empty so getData returns null
 * only after setData(null).
 */
package com.mitevex.ulpos.model;

import java.util.ArrayList;

//银行卡
public class BankModel extends Model {
	private ArrayList<BankContentModel>data = new ArrayList<BankContentModel>();

	public ArrayList<BankContentModel> getData() {
		return data;
	}

	public void setData(ArrayList<BankContentModel> data) {
		this.data = data;
	}
	
}
