/*
 * A key–value pair, an int key with a String value, and also the base of ShopCategotyList.
 */
package com.mitevex.coupons.ui.bean;

public class ShopChild {
	private int key;
	private String value;
	public int getKey() {
		return key;
	}
	public void setKey(int key) {
		this.key = key;
	}
	public String getValue() {
		return value;
	}
	public void setValue(String value) {
		this.value = value;
	}
}
