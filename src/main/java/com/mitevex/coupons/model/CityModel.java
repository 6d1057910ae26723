/*
 * Holds two string lists, province and city. The setters replace the list objects and the getters
 * return them directly, so callers share and can edit them.
 */
package com.mitevex.coupons.model;

import java.util.ArrayList;

//开通的省份或城市
public class CityModel {
	private ArrayList<String> province = new ArrayList<String>();
	private ArrayList<String> city = new ArrayList<String>();

	public ArrayList<String> getProvince() {
		return province;
	}

	public void setProvince(ArrayList<String> province) {
		this.province = province;
	}

	public ArrayList<String> getCity() {
		return city;
	}

	public void setCity(ArrayList<String> city) {
		this.city = city;
	}
}
