/*
 * Response envelope whose payload is a list of BankInfo entries, alongside the error code and
 * message; toString prints the list through each entry's own toString.
 */
package com.mitevex.coupons.ui.bean;

import java.util.List;

public class BankBean {
	private int errcode;
	private String msg;
	private List<BankInfo> data;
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
	public List<BankInfo> getData() {
		return data;
	}
	public void setData(List<BankInfo> data) {
		this.data = data;
	}
	@Override
	public String toString() {
		return "BankBean [errcode=" + errcode + ", msg=" + msg
				+ ", data=" + data + "]";
	}
}
