/*
 * Pairs a name with an int image value; toString prints the image as its raw number.
 */
package com.mitevex.coupons.ui.domain;

public class Group {
	private String name;
	private int image;
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getImage() {
		return image;
	}
	public void setImage(int image) {
		this.image = image;
	}
	@Override
	public String toString() {
		return "Group [name=" + name + ", image=" + image + "]";
	}
}
