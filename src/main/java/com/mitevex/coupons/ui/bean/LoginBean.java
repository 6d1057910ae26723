/*
 * Response envelope carrying a LoginData payload with the error code and message, plus getters,
 * setters and a toString over all three fields.
 */
package com.mitevex.coupons.ui.bean;

public class LoginBean {
	private int errcode;
	private String msg;
	private LoginData data;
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
	public LoginData getData() {
		return data;
	}
	public void setData(LoginData data) {
		this.data = data;
	}
	@Override
	public String toString() {
		return "LoginBean [errcode=" + errcode + ", msg=" + msg
				+ ", data=" + data + "]";
	}
}
