/*
 * Carries the three strings of a version payload, stored as given: ver, downurl and infor. Nothing
 * parses or checks them here, and toString prints them in one bracketed line.
 */
package com.mitevex.coupons.ui.domain;

public class VersionData {
	private String ver;
	private String downurl;
	private String infor;
	public String getVer() {
		return ver;
	}
	public void setVer(String ver) {
		this.ver = ver;
	}
	public String getDownurl() {
		return downurl;
	}
	public void setDownurl(String downurl) {
		this.downurl = downurl;
	}
	public String getInfor() {
		return infor;
	}
	public void setInfor(String infor) {
		this.infor = infor;
	}
	@Override
	public String toString() {
		return "VersionData [ver=" + ver + ", downurl=" + downurl
				+ ", infor=" + infor + "]";
	}
}
