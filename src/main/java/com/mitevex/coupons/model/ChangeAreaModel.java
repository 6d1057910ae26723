/*
 * Carries an area-change result: a CityModel payload and an int ifpro that starts at 0.
 */
package com.mitevex.coupons.model;

import com.mitevex.ulpos.model.Model;

public class ChangeAreaModel extends Model {
	
	/**
	 * Created up front, so getData returns null only after setData(null).
	 */
	private CityModel data = new CityModel();
	private int ifpro =0;

	public int getIfpro() {
		return ifpro;
	}

	public void setIfpro(int ifpro) {
		this.ifpro = ifpro;
	}

	public CityModel getData() {
		return data;
	}

	public void setData(CityModel data) {
		this.data = data;
	}
	
	
	

}
