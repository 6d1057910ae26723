/*
 * Wraps errcode and msg with a HotEventData payload, which in turn holds the HotBean list.
 */
package com.mitevex.coupons.ui.domain;

public class HotEvent {
	/**
	 * Reads 0 when never set, the same as when set to 0.
	 */
	private int errcode;
	private String msg;
	private HotEventData data;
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
	public HotEventData getData() {
		return data;
	}
	public void setData(HotEventData data) {
		this.data = data;
	}
	@Override
	public String toString() {
		return "HotEvent [errcode=" + errcode + ", msg=" + msg
				+ ", data=" + data + "]";
	}
}
