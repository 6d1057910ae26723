/*
 * Response envelope whose payload is a plain string; unlike the other envelopes here, it defines
 * no toString.
 */
package com.mitevex.coupons.ui.bean;

public class CodeBean {
	private int errcode;
	private String msg;
	private String data;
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
	public String getData() {
		return data;
	}
	public void setData(String data) {
		this.data = data;
	}
}
