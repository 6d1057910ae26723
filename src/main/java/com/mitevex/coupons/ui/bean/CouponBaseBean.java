/*
 * Response envelope carrying a CouponBaseData payload of paged coupons with the error code and
 * message, plus getters, setters and a toString over all three fields.
 */
package com.mitevex.coupons.ui.bean;

public class CouponBaseBean {
	private int errcode;
	private String msg;
	private CouponBaseData data;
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
	public CouponBaseData getData() {
		return data;
	}
	public void setData(CouponBaseData data) {
		this.data = data;
	}
	@Override
	public String toString() {
		return "CouponBaseBean [errcode=" + errcode + ", msg=" + msg
				+ ", data=" + data + "]";
	}
}
