/*
 * Wraps a User with errcode and msg; toString relies on User's own toString for the data part.
 */
package com.mitevex.coupons.ui.bean;

public class UserDetail {
	/**
	 * Reads 0 until set.
	 */
	private int errcode;
	private String msg;
	private User data;
	public int getErrcode() {
		return errcode;
	}
	public void setErrcode(int errcode) {
		this.errcode = errcode;
	}
	public String getMsg() {
		return msg;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	public User getData() {
		return data;
	}
	public void setData(User data) {
		this.data = data;
	}
	@Override
	public String toString() {
		return "UserDetail [errcode=" + errcode + ", msg=" + msg
				+ ", data=" + data + "]";
	}
}
