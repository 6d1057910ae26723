/*
 * A Model subclass carrying a list of ParticularShopImgContentModel entries. The list starts
 * empty, so getData returns non-null unless setData was given null.
 */
package com.mitevex.coupons.ui.content;

import com.mitevex.ulpos.model.Model;

import java.util.ArrayList;

public class ParticularShopImgModel extends Model {
	private ArrayList<ParticularShopImgContentModel> data = new ArrayList<ParticularShopImgContentModel>();

	public ArrayList<ParticularShopImgContentModel> getData() {
		return data;
	}

	public void setData(ArrayList<ParticularShopImgContentModel> data) {
		this.data = data;
	}

}
