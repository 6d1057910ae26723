/*
 * Carries a single String ordid through a getter and setter, null until set.
 */
package com.mitevex.coupons.ui.domain;

public class TuanOrderData {

	
	private String ordid;

	public String getOrdid() {
		return ordid;
	}

	public void setOrdid(String ordid) {
		this.ordid = ordid;
	}

}
