/*
 * Wraps errcode and msg with a TuanOrderData payload; toString prints it through TuanOrderData's
 * toString.
 */
package com.mitevex.coupons.ui.domain;

public class TuanOrderBean {
	/**
	 * Defaults to 0 when never set.
	 */
	private int errcode;
	private String msg;
	private TuanOrderData data;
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
	public TuanOrderData getData() {
		return data;
	}
	public void setData(TuanOrderData data) {
		this.data = data;
	}
	@Override
	public String toString() {
		return "TuanOrderBean [errcode=" + errcode + ", msg=" + msg
				+ ", data=" + data + "]";
	}
}
