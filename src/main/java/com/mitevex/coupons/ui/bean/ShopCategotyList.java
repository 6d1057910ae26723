package com.mitevex.coupons.ui.bean;

import java.util.List;

public class ShopCategotyList {
	private int key;
	private String value;
	private List<ShopChild> child;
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
	public List<ShopChild> getChild() {
		return child;
	}
	public void setChild(List<ShopChild> child) {
		this.child = child;
	}
	@Override
	public String toString() {
		return "ShopCategotyList [key=" + key + ", value=" + value
				+ ", child=" + child + "]";
	}
}
