/*
 * Response envelope carrying a BankBinData payload with the error code and message, plus getters,
 * setters and a toString over all three fields.
 */
package com.mitevex.coupons.ui.bean;

public class BankBinDetail {
	private int errcode;
	private String msg;
	private BankBinData data;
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
	public BankBinData getData() {
		return data;
	}
	public void setData(BankBinData data) {
		this.data = data;
	}
	@Override
	public String toString() {
		return "BankBinDetail [errcode=" + errcode + ", msg=" + msg
				+ ", data=" + data + "]";
	}
}
