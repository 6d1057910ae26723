/*
 * Pairs a contact string for a business district with a Center that holds its location strings.
 * toString embeds Center's own toString output.
 */
package com.mitevex.coupons.ui.domain;

public class CityArea {
	private String commCenter;// 商区联系方式
	private Center centerArea;// 商区地址

	public String getCommCenter() {
		return commCenter;
	}

	public void setCommCenter(String commCenter) {
		this.commCenter = commCenter;
	}

	/**
	 * Returns the stored Center itself, so changes to its list also show up through this object.
	 */
	public Center getCenterArea() {

		return centerArea;
	}

	public void setCenterArea(Center centerArea) {
		this.centerArea = centerArea;
	}

	@Override
	public String toString() {
		return "CityArea [commCenter=" + commCenter + ", centerArea="
				+ centerArea + "]";
	}

	
}
