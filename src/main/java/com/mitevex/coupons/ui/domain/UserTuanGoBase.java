/*
 * Wraps a response whose payload is a UserTuanGoBean, next to an integer error code and a message;
 * plain getters and setters expose each field, and toString prints all three.
 */
package com.mitevex.coupons.ui.domain;

public class UserTuanGoBase {
	private int errcode;
	private String msg;
	private UserTuanGoBean data;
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
	public UserTuanGoBean getData() {
		return data;
	}
	public void setData(UserTuanGoBean data) {
		this.data = data;
	}
	@Override
	public String toString() {
		return "UserTuanGoBase [errcode=" + errcode + ", msg=" + msg
				+ ", data=" + data + "]";
	}
}
