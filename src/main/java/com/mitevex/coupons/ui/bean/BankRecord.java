/*
 * Response envelope whose BankRecordData payload carries paging and record entries, alongside the
 * error code and message, with a toString over all three fields.
 */
package com.mitevex.coupons.ui.bean;

public class BankRecord {
	private int errcode;
	private String msg;
	private BankRecordData data;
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
	public BankRecordData getData() {
		return data;
	}
	public void setData(BankRecordData data) {
		this.data = data;
	}
	@Override
	public String toString() {
		return "BankRecord [errcode=" + errcode + ", msg=" + msg
				+ ", data=" + data + "]";
	}
}
