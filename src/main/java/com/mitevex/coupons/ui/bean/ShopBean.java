/*
 * Wraps a shop result as errcode, msg and a ShopBeanData payload; toString nests ShopBeanData's
 * own toString, which in turn prints its pages, list and more parts.
 */
package com.mitevex.coupons.ui.bean;

public class ShopBean {
	private int errcode;
	private String msg;
	private ShopBeanData data;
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
	public ShopBeanData getData() {
		return data;
	}
	public void setData(ShopBeanData data) {
		this.data = data;
	}
	@Override
	public String toString() {
		return "ShopBean [errcode=" + errcode + ", msg=" + msg
				+ ", data=" + data + "]";
	}
}
