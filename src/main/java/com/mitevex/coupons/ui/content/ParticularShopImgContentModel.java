/*
 * Holds one picurl string for a shop image.
 */
package com.mitevex.coupons.ui.content;

//商户图片
public class ParticularShopImgContentModel {
	private String picurl;

	public String getPicurl() {
		return picurl;
	}

	public void setPicurl(String picurl) {
		this.picurl = picurl;
	}
}
