/*
 * Holds one hot-shop entry, the shop's id and its picture, with plain getters and setters.
 */
package com.mitevex.ulpos.model;

//热门商户
public class HotShopContentModel {
	private long id;// 商户id
	private String pic;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}
}
