/*
 * Response envelope carrying a BinBean payload with the error code and message, plus getters,
 * setters and a toString over all three fields.
 */
package com.mitevex.coupons.ui.bean;

public class CardBinBean {
	private int errcode;
	private String msg;
	private BinBean data;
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
	public BinBean getData() {
		return data;
	}
	public void setData(BinBean data) {
		this.data = data;
	}
	@Override
	public String toString() {
		return "CardBinBean [errcode=" + errcode + ", msg=" + msg
				+ ", data=" + data + "]";
	}
}
