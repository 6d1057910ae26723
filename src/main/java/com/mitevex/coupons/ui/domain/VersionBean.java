/*
 * Holds a version response: an integer error code, a message and a VersionData payload, each
 * behind a getter and setter, with toString printing all three fields together.
 */
package com.mitevex.coupons.ui.domain;

public class VersionBean {
	private int errcode;
	private String msg;
	private VersionData data;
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
	public VersionData getData() {
		return data;
	}
	public void setData(VersionData data) {
		this.data = data;
	}
	@Override
	public String toString() {
		return "VersionBean [errcode=" + errcode + ", msg=" + msg
				+ ", data=" + data + "]";
	}
}
