/*
 * Carries a MyCouPageModel as data, created up front so getData starts non-null.
 */
package com.mitevex.ulpos.model;

//卡券
public class MyCouModel extends Model {
	private MyCouPageModel data = new MyCouPageModel();

	public MyCouPageModel getData() {
		return data;
	}

	public void setData(MyCouPageModel data) {
		this.data = data;
	}
	
}
