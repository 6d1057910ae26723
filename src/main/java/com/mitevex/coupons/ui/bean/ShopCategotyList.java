package com.mitevex.coupons.ui.bean;

import java.util.List;

/** A shop class (key, value) with its sub-classes. */
public class ShopCategotyList extends ShopChild {
	private List<ShopChild> child;
	public List<ShopChild> getChild() {
		return child;
	}
	public void setChild(List<ShopChild> child) {
		this.child = child;
	}
}
