/*
 * Carries a ShopInfoModel as data; the field stays null until setData is called.
 */
package com.mitevex.ulpos.model;

//店铺中心
public class ShopModel extends Model {
	private ShopInfoModel data;

	public ShopInfoModel getData() {
		return data;
	}

	public void setData(ShopInfoModel data) {
		this.data = data;
	}
	

}
