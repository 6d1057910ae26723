/*
 * Wraps errcode and msg with a ShopTuanGoData payload, printed through that type's toString.
 */
package com.mitevex.coupons.ui.domain;

public class ShopTuanGo {
	private int errcode;
	private String msg;
	/**
	 * Null until setData, so a caller reading getData must check first.
	 */
	private ShopTuanGoData data;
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
	public ShopTuanGoData getData() {
		return data;
	}
	public void setData(ShopTuanGoData data) {
		this.data = data;
	}
	@Override
	public String toString() {
		return "ShopTuanGo [errcode=" + errcode + ", msg=" + msg
				+ ", data=" + data + "]";
	}
}
