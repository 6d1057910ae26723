/*
 * Response envelope for an access-token request: an error code, a message and an AccessTokenData
 * payload, with getters, setters and a toString that lists all three.
 */
package com.mitevex.coupons.ui.bean;

public class AccessTokenBean {
	private int errcode;
	private String msg;
	private AccessTokenData data;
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
	public AccessTokenData getData() {
		return data;
	}
	public void setData(AccessTokenData data) {
		this.data = data;
	}
	@Override
	public String toString() {
		return "AccessTokenBean [errcode=" + errcode + ", msg=" + msg
				+ ", data=" + data + "]";
	}
}
