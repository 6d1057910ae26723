/*
 * Holds a points-history response: an integer error code, a message and a UserPointData payload,
 * each with a plain getter and setter; toString prints all three fields in one line.
 */
package com.mitevex.coupons.ui.domain;

public class UserPointBase {
	private int errcode;
	private String msg;
	private UserPointData data;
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
	public UserPointData getData() {
		return data;
	}
	public void setData(UserPointData data) {
		this.data = data;
	}
	@Override
	public String toString() {
		return "UserPointBase [errcode=" + errcode + ", msg=" + msg
				+ ", data=" + data + "]";
	}
}
