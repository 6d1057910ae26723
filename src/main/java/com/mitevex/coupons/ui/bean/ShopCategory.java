/*
 * Holds errcode, msg and a two-level class tree: each ShopCategotyList carries its own key and
 * value from ShopChild plus a child list of ShopChild sub-classes.
 */
package com.mitevex.coupons.ui.bean;

import java.util.List;

public class ShopCategory {
	private int errcode;
	private String msg;
	/**
	 * Null, not empty, until set.
	 */
	private List<ShopCategotyList> data;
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
	public List<ShopCategotyList> getData() {
		return data;
	}
	public void setData(List<ShopCategotyList> data) {
		this.data = data;
	}
	@Override
	public String toString() {
		return "ShopCategory [errcode=" + errcode + ", msg=" + msg
				+ ", data=" + data + "]";
	}
}
