/*
 * Holds a list of ClassContentModel entries as its data; the list starts empty, and setData
 * replaces it by reference.
 */
package com.mitevex.ulpos.model;

import java.util.ArrayList;

//卡券分类
public class ClassModel extends Model {
	private ArrayList<ClassContentModel>data = new ArrayList<ClassContentModel>();

	public ArrayList<ClassContentModel> getData() {
		return data;
	}

	public void setData(ArrayList<ClassContentModel> data) {
		this.data = data;
	}

	
}
