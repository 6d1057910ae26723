/*
 * Holds a response with an integer error code, a message and a VipRecordData payload, each with a
 * getter and setter; toString prints all three fields in one bracketed line.
 */
package com.mitevex.coupons.ui.domain;

public class VipRecordBean {
	private int errcode;
	private String msg;
	private VipRecordData data;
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
	public VipRecordData getData() {
		return data;
	}
	public void setData(VipRecordData data) {
		this.data = data;
	}
	@Override
	public String toString() {
		return "VipRecordBean [errcode=" + errcode + ", msg=" + msg
				+ ", data=" + data + "]";
	}
}
