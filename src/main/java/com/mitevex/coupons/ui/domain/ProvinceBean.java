/*
 * Holds a province name and serves as the outer key type of AreaBean's data map.
 */
package com.mitevex.coupons.ui.domain;

public class ProvinceBean {
	private String province;
	public String getProvince() {
		return province;
	}
	public void setProvince(String province) {
		this.province = province;
	}
	@Override
	public String toString() {
		return "ProvinceBean [province=" + province + "]";
	}
}
