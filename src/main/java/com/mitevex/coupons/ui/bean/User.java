/*
 * Mutable data holder for one user record, filled and read entirely through paired getters and
 * setters that store and return values unchanged. Every field is a String, including the ones
 * named as counts and the registration time, so no parsing or range checking happens here.
 */
package com.mitevex.coupons.ui.bean;

public class User {
	
	/**
	 * All sixteen fields start as null and stay null until their setter runs; no setter validates,
	 * trims or rejects empty input.
	 */
	private String bankcards;
	private String city;
	/**
	 * Count-like values such as this are kept as text, so an empty or non-numeric value is stored
	 * as given and any arithmetic needs an explicit parse by the caller.
	 */
	private String coupon_num;
	private String follow_num;
	private String headbig;
	private String headmid;
	private String headsml;
	private String mobile;
	private String nickname;
	private String numrow;
	private String point_num;
	/**
	 * Stored as text with no format enforced, so comparing or sorting by it depends on whatever
	 * format the setter was given.
	 */
	private String regtime;
	private String sex;
	private String tuangou_num;
	private String userid;
	private String vip_card_num;
	
	
	public String getBankcards() {
		return bankcards;
	}
	public void setBankcards(String bankcards) {
		this.bankcards = bankcards;
	}
	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public String getCoupon_num() {
		return coupon_num;
	}
	public void setCoupon_num(String coupon_num) {
		this.coupon_num = coupon_num;
	}
	public String getFollow_num() {
		return follow_num;
	}
	public void setFollow_num(String follow_num) {
		this.follow_num = follow_num;
	}
	public String getHeadbig() {
		return headbig;
	}
	public void setHeadbig(String headbig) {
		this.headbig = headbig;
	}
	public String getHeadmid() {
		return headmid;
	}
	public void setHeadmid(String headmid) {
		this.headmid = headmid;
	}
	public String getHeadsml() {
		return headsml;
	}
	public void setHeadsml(String headsml) {
		this.headsml = headsml;
	}
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public String getNumrow() {
		return numrow;
	}
	public void setNumrow(String numrow) {
		this.numrow = numrow;
	}
	public String getPoint_num() {
		return point_num;
	}
	public void setPoint_num(String point_num) {
		this.point_num = point_num;
	}
	public String getRegtime() {
		return regtime;
	}
	public void setRegtime(String regtime) {
		this.regtime = regtime;
	}
	public String getSex() {
		return sex;
	}
	public void setSex(String sex) {
		this.sex = sex;
	}
	public String getTuangou_num() {
		return tuangou_num;
	}
	public void setTuangou_num(String tuangou_num) {
		this.tuangou_num = tuangou_num;
	}
	public String getUserid() {
		return userid;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}
	public String getVip_card_num() {
		return vip_card_num;
	}
	public void setVip_card_num(String vip_card_num) {
		this.vip_card_num = vip_card_num;
	}
	
	@Override
	public String toString() {
		// Builds the text by concatenating all sixteen fields in declaration order; a field never
		// set prints as the word null rather than causing an exception.
		return "User [bankcards=" + bankcards + ", city=" + city
				+ ", coupon_num=" + coupon_num + ", follow_num=" + follow_num
				+ ", headbig=" + headbig + ", headmid=" + headmid
				+ ", headsml=" + headsml + ", mobile=" + mobile + ", nickname="
				+ nickname + ", numrow=" + numrow + ", point_num=" + point_num
				+ ", regtime=" + regtime + ", sex=" + sex + ", tuangou_num="
				+ tuangou_num + ", userid=" + userid + ", vip_card_num="
				+ vip_card_num + "]";
	}
	
}
