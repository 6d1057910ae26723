/*
 * Carries a single String payurl through a getter and setter, null until set.
 */
package com.mitevex.coupons.ui.domain;

public class PayData {

	
	private String payurl;

	public String getPayurl() {
		return payurl;
	}

	public void setPayurl(String payurl) {
		this.payurl = payurl;
	}

}
