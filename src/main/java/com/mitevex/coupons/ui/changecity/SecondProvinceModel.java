/*
 * Pairs one province name with its list of city names.
 */
package com.mitevex.coupons.ui.changecity;

import java.util.ArrayList;

//开通的省份及其城市
public class SecondProvinceModel {
	private String province;
	/**
	 * Starts empty, so getCity returns a list until setCity replaces it, possibly with null.
	 */
	private ArrayList<String> city = new ArrayList<String>();

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public ArrayList<String> getCity() {
		return city;
	}

	public void setCity(ArrayList<String> city) {
		this.city = city;
	}
}
