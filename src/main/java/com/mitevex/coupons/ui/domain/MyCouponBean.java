/*
 * Wraps errcode and msg with a MyCouponInfo payload; toString prints the payload through
 * MyCouponInfo's toString.
 */
package com.mitevex.coupons.ui.domain;

public class MyCouponBean {
	private int errcode;
	private String msg;
	/**
	 * Null until setData is called.
	 */
	private MyCouponInfo data;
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
	public MyCouponInfo getData() {
		return data;
	}
	public void setData(MyCouponInfo data) {
		this.data = data;
	}
	@Override
	public String toString() {
		return "MyCouponBean [errcode=" + errcode + ", msg=" + msg
				+ ", data=" + data + "]";
	}
}
