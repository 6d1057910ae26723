/*
 * Holds one event item as Strings: ename, content, pic, stime, etime and web_url; HotEventData
 * keeps a list of them.
 */
package com.mitevex.coupons.ui.domain;

public class HotBean {
	private String ename;
	private String content;
	private String pic;
	/**
	 * stime and etime are neither parsed nor checked against each other here, so any pair of
	 * values passes through unchanged.
	 */
	private String stime;
	private String etime;
	private String web_url;
	public String getEname() {
		return ename;
	}
	public void setEname(String ename) {
		this.ename = ename;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getPic() {
		return pic;
	}
	public void setPic(String pic) {
		this.pic = pic;
	}
	public String getStime() {
		return stime;
	}
	public void setStime(String stime) {
		this.stime = stime;
	}
	public String getEtime() {
		return etime;
	}
	public void setEtime(String etime) {
		this.etime = etime;
	}
	public String getWeb_url() {
		return web_url;
	}
	public void setWeb_url(String web_url) {
		this.web_url = web_url;
	}
	@Override
	public String toString() {
		return "HotBean [ename=" + ename + ", content=" + content
				+ ", pic=" + pic + ", stime=" + stime + ", etime=" + etime
				+ ", web_url=" + web_url + "]";
	}
}
