/*
 * Holds one comment entry as Strings with plain accessors: its comid, the writer's userid,
 * nickname and headsml, the content, four point values and addtime.
 */
package com.mitevex.coupons.ui.domain;

public class Comment {
	private String comid;
	private String userid;
	private String nickname;
	private String headsml;
	private String content;
	/**
	 * point1 to point4 stay Strings here; averaging or comparing them means parsing first, and a
	 * null or non-numeric value fails that parse.
	 */
	private String point1;
	private String point2;
	private String point3;
	private String point4;
	/**
	 * addtime is likewise kept as given, so sorting by it compares text, not times.
	 */
	private String addtime;
	public String getComid() {
		return comid;
	}
	public void setComid(String comid) {
		this.comid = comid;
	}
	public String getUserid() {
		return userid;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public String getHeadsml() {
		return headsml;
	}
	public void setHeadsml(String headsml) {
		this.headsml = headsml;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getPoint1() {
		return point1;
	}
	public void setPoint1(String point1) {
		this.point1 = point1;
	}
	public String getPoint2() {
		return point2;
	}
	public void setPoint2(String point2) {
		this.point2 = point2;
	}
	public String getPoint3() {
		return point3;
	}
	public void setPoint3(String point3) {
		this.point3 = point3;
	}
	public String getPoint4() {
		return point4;
	}
	public void setPoint4(String point4) {
		this.point4 = point4;
	}
	public String getAddtime() {
		return addtime;
	}
	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}
	@Override
	public String toString() {
		// Lists all ten fields in declaration order; unset fields print as null.
		return "Comment [comid=" + comid + ", userid=" + userid
				+ ", nickname=" + nickname + ", headsml=" + headsml
				+ ", content=" + content + ", point1=" + point1
				+ ", point2=" + point2 + ", point3=" + point3
				+ ", point4=" + point4 + ", addtime=" + addtime + "]";
	}
}
