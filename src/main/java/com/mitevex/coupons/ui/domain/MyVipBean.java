/*
 * Wraps errcode and msg with a MyVipBase payload, printed in toString through MyVipBase's own
 * toString.
 */
package com.mitevex.coupons.ui.domain;

public class MyVipBean {
	private int errcode;
	private String msg;
	/**
	 * Null until setData; nothing here checks errcode against it.
	 */
	private MyVipBase data;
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
	public MyVipBase getData() {
		return data;
	}
	public void setData(MyVipBase data) {
		this.data = data;
	}
	@Override
	public String toString() {
		return "MyVipBean [errcode=" + errcode + ", msg=" + msg
				+ ", data=" + data + "]";
	}
}
