/*
 * Wraps errcode and msg with a CommentData payload, whose own toString fills the data part.
 */
package com.mitevex.coupons.ui.domain;

public class CommentBean {
	private int errcode;
	private String msg;
	/**
	 * Null until setData, so reading comments through it needs a null check first.
	 */
	private CommentData data;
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
	public CommentData getData() {
		return data;
	}
	public void setData(CommentData data) {
		this.data = data;
	}
	@Override
	public String toString() {
		return "CommentBean [errcode=" + errcode + ", msg=" + msg
				+ ", data=" + data + "]";
	}
}
