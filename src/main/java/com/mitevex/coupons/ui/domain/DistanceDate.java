/*
 * Pairs an int id with an orderCategory string; toString prints both.
 */
package com.mitevex.coupons.ui.domain;

public class DistanceDate {
	/**
	 * Defaults to 0 when unset.
	 */
	private int id;
	private String orderCategory;
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getOrderCategory() {
		return orderCategory;
	}
	public void setOrderCategory(String orderCategory) {
		this.orderCategory = orderCategory;
	}
	@Override
	public String toString() {
		return "DistanceDate [id=" + id + ", orderCategory=" + orderCategory
				+ "]";
	}
}
