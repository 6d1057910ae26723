/*
 * Pairs a bigPath string with a thumnailPath string; the two are set separately, nothing ties them
 * together, and there is no toString override.
 */
package com.mitevex.coupons.ui.bean;

public class ImageFloderData {
	private String bigPath;
	private String thumnailPath;
	public String getBigPath() {
		return bigPath;
	}
	public void setBigPath(String bigPath) {
		this.bigPath = bigPath;
	}
	public String getThumnailPath() {
		return thumnailPath;
	}
	public void setThumnailPath(String thumnailPath) {
		this.thumnailPath = thumnailPath;
	}
}
