/*
 * Wraps errcode and msg with a PointJournalData payload, which carries a PageBean and a list of
 * PointInfo entries.
 */
package com.mitevex.coupons.ui.domain;

public class PointJournalBase {
	/**
	 * Reads 0 until set.
	 */
	private int errcode;
	private String msg;
	private PointJournalData data;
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
	public PointJournalData getData() {
		return data;
	}
	public void setData(PointJournalData data) {
		this.data = data;
	}
	@Override
	public String toString() {
		return "PointJournalBase [errcode=" + errcode + ", msg=" + msg
				+ ", data=" + data + "]";
	}
}
