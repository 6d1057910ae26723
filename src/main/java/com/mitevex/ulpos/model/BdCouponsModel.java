/*
 * Carries one BdCouponsNumModel as data, created up front so getData is non-null unless setData
 * receives null.
 */
package com.mitevex.ulpos.model;

//卡包卡券数量
public class BdCouponsModel extends Model{
	private BdCouponsNumModel data = new BdCouponsNumModel();

	public BdCouponsNumModel getData() {
		return data;
	}

	public void setData(BdCouponsNumModel data) {
		this.data = data;
	}
	
}
