/*
 * Holds a numeric result state and its accompanying text, set and read through plain getters and
 * setters.
 */
package com.mitevex.coupons.model;

//操作结果：state 为 1 表示成功
public class UserLogin {
	private int state;
	private String statetxt;

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getStatetxt() {
		return statetxt;
	}

	public void setStatetxt(String statetxt) {
		this.statetxt = statetxt;
	}
}
