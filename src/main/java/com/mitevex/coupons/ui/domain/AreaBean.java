/*
 * Wraps errcode and msg with a nested map from ProvinceBean to a map from CityBean to that city's
 * CityArea list.
 */
package com.mitevex.coupons.ui.domain;

import java.util.List;
import java.util.Map;

public class AreaBean {
	private int errcode;
	private String msg;
	/**
	 * ProvinceBean does not override equals or hashCode, so an outer lookup matches only the same
	 * key object, not an equal province name.
	 */
	private Map<ProvinceBean, Map<CityBean, List<CityArea>>> data;
	public int getErrcode() {
		return errcode;
	}
	public void setErrcode(int errcode) {
		this.errcode = errcode;
	}
	public String getMsg() {
		return msg;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	public Map<ProvinceBean, Map<CityBean, List<CityArea>>> getData() {
		return data;
	}
	public void setData(Map<ProvinceBean, Map<CityBean, List<CityArea>>> data) {
		this.data = data;
	}
	@Override
	public String toString() {
		return "AreaBean [errcode=" + errcode + ", msg=" + msg
				+ ", data=" + data + "]";
	}
}
