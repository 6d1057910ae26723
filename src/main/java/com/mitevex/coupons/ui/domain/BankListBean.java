/*
 * Wraps errcode and msg with a list of BankBaseBean cards; toString prints each card through
 * BankBaseBean.toString inside the list's own formatting.
 */
package com.mitevex.coupons.ui.domain;

import java.util.List;

public class BankListBean {
	private int errcode;
	private String msg;
	/**
	 * Null, not empty, until set.
	 */
	private List<BankBaseBean> data;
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
	public List<BankBaseBean> getData() {
		return data;
	}
	public void setData(List<BankBaseBean> data) {
		this.data = data;
	}
	@Override
	public String toString() {
		return "BankListBean [errcode=" + errcode + ", msg=" + msg
				+ ", data=" + data + "]";
	}
}
