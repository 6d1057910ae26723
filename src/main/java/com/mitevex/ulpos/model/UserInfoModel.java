/*
 * Holds one user's profile as it arrives in a user reply: name, three head-picture fields, place,
 * sex, counters for coupons and follows, and points. UserModel keeps a list of these as its data.
 * Both points fields are strings while the two counters are ints, so any arithmetic on points
 * means parsing them first.
 */
package com.mitevex.ulpos.model;

//用户资料
public class UserInfoModel {
	private String username;
	/**
	 * headbig, headmid and headsml are three separate strings; nothing here ties one to another,
	 * so each has to be set on its own.
	 */
	private String headbig;
	private String headmid;
	private String headsml;
	private String province;
	private String city;
	private String companyaddress;
	private String sex;
	/**
	 * BindTest reads the same downs value from the raw user reply to count how many cards a coupon
	 * was bound to.
	 */
	private int downs;// 卡包优惠券数
	private int follow;// 关注数
	private String integral;// 积分
	private String totalintegral;// 总积分

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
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

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getCompanyaddress() {
		return companyaddress;
	}

	public void setCompanyaddress(String companyaddress) {
		this.companyaddress = companyaddress;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public int getDowns() {
		return downs;
	}

	public void setDowns(int downs) {
		this.downs = downs;
	}

	public int getFollow() {
		return follow;
	}

	public void setFollow(int follow) {
		this.follow = follow;
	}

	public String getIntegral() {
		return integral;
	}

	public void setIntegral(String integral) {
		this.integral = integral;
	}

	public String getTotalintegral() {
		return totalintegral;
	}

	public void setTotalintegral(String totalintegral) {
		this.totalintegral = totalintegral;
	}
}
