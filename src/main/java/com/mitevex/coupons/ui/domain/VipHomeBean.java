/*
 * Holds a response with an integer error code, a message and a VipData payload, each with a getter
 * and setter; toString prints the three fields together in one line.
 */
package com.mitevex.coupons.ui.domain;

public class VipHomeBean {
	private int errcode;
	private String msg;
	private VipData data;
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
	public VipData getData() {
		return data;
	}
	public void setData(VipData data) {
		this.data = data;
	}
	@Override
	public String toString() {
		return "VipHomeBean [errcode=" + errcode + ", msg=" + msg
				+ ", data=" + data + "]";
	}
}
