/*
 * Wraps a CashData payload with errcode and msg; toString delegates the payload to CashData's
 * toString.
 */
package com.mitevex.coupons.ui.domain;

public class CashCoupon {
	/**
	 * An int, so an unset value reads as 0 rather than null.
	 */
	private int errcode;
	private String msg;
	private CashData data;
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
	public CashData getData() {
		return data;
	}
	public void setData(CashData data) {
		this.data = data;
	}
	@Override
	public String toString() {
		return "CashCoupon [errcode=" + errcode + ", msg=" + msg
				+ ", data=" + data + "]";
	}
}
