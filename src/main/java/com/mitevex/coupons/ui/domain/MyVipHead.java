/*
 * Plain holder for three String values, head_shopid, head_shopname and svcid, each read and
 * written through an unchecked getter and setter; unset fields stay null.
 */
package com.mitevex.coupons.ui.domain;

public class MyVipHead {


	private String head_shopid;
	
	private String head_shopname;
	
	private String svcid;

	public String getHead_shopid() {
		return head_shopid;
	}

	public void setHead_shopid(String head_shopid) {
		this.head_shopid = head_shopid;
	}

	public String getHead_shopname() {
		return head_shopname;
	}

	public void setHead_shopname(String head_shopname) {
		this.head_shopname = head_shopname;
	}

	public String getSvcid() {
		return svcid;
	}

	public void setSvcid(String svcid) {
		this.svcid = svcid;
	}

	/**
	 * Unset fields print as the text null.
	 */
	@Override
	public String toString() {
		return "MyVipHead [head_shopid=" + head_shopid + ", head_shopname="
				+ head_shopname + ", svcid=" + svcid + "]";
	}
	
	
	
}
