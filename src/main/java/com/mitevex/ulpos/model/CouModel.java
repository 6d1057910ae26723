/*
 * Carries a CouPageModel as data, created up front so getData starts non-null.
 */
package com.mitevex.ulpos.model;

//卡券
public class CouModel extends Model {
	private CouPageModel data = new CouPageModel();

	public CouPageModel getData() {
		return data;
	}

	public void setData(CouPageModel data) {
		this.data = data;
	}


	
	
}
