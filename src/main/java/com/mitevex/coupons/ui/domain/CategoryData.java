/*
 * Bundles an int icon, a name and an int id for one category; toString prints all three.
 */
package com.mitevex.coupons.ui.domain;

public class CategoryData {
	/**
	 * Both ints default to 0 when not set.
	 */
	private int icon;
	private String name;
	private int id;
	public int getIcon() {
		return icon;
	}
	public void setIcon(int icon) {
		this.icon = icon;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	@Override
	public String toString() {
		return "CategoryData [icon=" + icon + ", name=" + name + ", id=" + id
				+ "]";
	}
}
