/*
 * Carries a single city string in a property that is also named cityBean, which toString prints.
 */
package com.mitevex.coupons.ui.domain;

public class CityBean {

	private String cityBean;

	public String getCityBean() {
		return cityBean;
	}

	public void setCityBean(String cityBean) {
		this.cityBean = cityBean;
	}

	@Override
	public String toString() {
		return "CityBean [cityBean=" + cityBean + "]";
	}
}
