package com.mitevex.ulpos.model;

//商户及分店
public class BranchStoreModel {
	private long shopid;
	private String shopname;
	private String bname;// 分店名
	private String address;
	private String tel;
	private String openhours;
	private String bus;
	private String intro;
	private String city;
	/**
	 * Kept as text; read as numbers through the getters below.
	 */
	private String lat;
	private String lng;
	private int branchs;// 分店数
	private int comments;// 评论数

	public long getShopid() {
		return shopid;
	}

	public void setShopid(long shopid) {
		this.shopid = shopid;
	}

	public String getShopname() {
		return shopname;
	}

	public void setShopname(String shopname) {
		this.shopname = shopname;
	}

	public String getBname() {
		return bname;
	}

	public void setBname(String bname) {
		this.bname = bname;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getOpenhours() {
		return openhours;
	}

	public void setOpenhours(String openhours) {
		this.openhours = openhours;
	}

	public String getBus() {
		return bus;
	}

	public void setBus(String bus) {
		this.bus = bus;
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public int getBranchs() {
		return branchs;
	}

	public void setBranchs(int branchs) {
		this.branchs = branchs;
	}

	public int getComments() {
		return comments;
	}

	public void setComments(int comments) {
		this.comments = comments;
	}

	/**
	 * "" or "null" give 0; text longer than 10 characters is cut to its first 10.
	 */
	public double getLatDouble() {
		return toDouble(lat);
	}

	public double getLngDouble() {
		// Same rules as getLatDouble.
		return toDouble(lng);
	}

	private static double toDouble(String s) {
		// null, "" and "null" give 0; any other text must parse after the cut, or parseDouble
		// throws NumberFormatException. For example, "39.9087654321" (13 chars) becomes
		// "39.9087654", which gives 39.9087654.
		return (s != null && !s.equals("") && !s.equals("null"))
				? Double.parseDouble(s.length() > 10 ? s.substring(0, 10) : s) : 0;
	}
}
