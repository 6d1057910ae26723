package com.mitevex.coupons.ui.domain;

public class AddBankBean {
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
	@Override
	public String toString() {
		return "AddBankBean [errcode=" + errcode + ", msg=" + msg
				+ ", data=" + data + "]";
	}
}
