/*
 * Holds a shop category's numeric id and name with plain getters and setters.
 */
package com.mitevex.ulpos.model;

//商户类别
public class ClassContentModel {
	private int clsid;
	private String clsname;

	public int getClsid() {
		return clsid;
	}

	public void setClsid(int clsid) {
		this.clsid = clsid;
	}

	public String getClsname() {
		return clsname;
	}

	public void setClsname(String clsname) {
		this.clsname = clsname;
	}
}
