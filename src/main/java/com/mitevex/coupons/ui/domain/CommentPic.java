/*
 * Describes one review picture with the uptid and comid identifiers, the bigpic and smlpic picture
 * strings, and a row number, all kept as text.
 */
package com.mitevex.coupons.ui.domain;

// 店铺点评图片数据类
public class CommentPic{
	private String uptid ;
	private String comid ;
	private String bigpic ;
	private String smlpic ;
	/**
	 * The row number is a string, so sorting it as text puts "10" before "9"; convert it before
	 * any numeric use.
	 */
	private String numrow ;
	public String getUptid() {
		return uptid;
	}
	public void setUptid(String uptid) {
		this.uptid = uptid;
	}
	public String getComid() {
		return comid;
	}
	public void setComid(String comid) {
		this.comid = comid;
	}
	public String getBigpic() {
		return bigpic;
	}
	public void setBigpic(String bigpic) {
		this.bigpic = bigpic;
	}
	public String getSmlpic() {
		return smlpic;
	}
	public void setSmlpic(String smlpic) {
		this.smlpic = smlpic;
	}
	public String getNumrow() {
		return numrow;
	}
	public void setNumrow(String numrow) {
		this.numrow = numrow;
	}
}
