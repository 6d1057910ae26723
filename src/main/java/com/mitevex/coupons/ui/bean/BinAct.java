/*
 * Flat holder for one entry of the list carried by BinBean: 27 String fields, each with a plain
 * getter and setter, and all printed by toString. No field is checked, converted or defaulted, so
 * any field never set reads back as null. Fields that look numeric, such as comment_num,
 * coupon_num, lat and lng, are kept as text, and callers must parse them before doing arithmetic.
 */
package com.mitevex.coupons.ui.bean;

public class BinAct {
	private String address;
	private String avg;
	private String city;
	private String clsid;
	private String clsid_all;
	private String clsname;
	/**
	 * Counts like this one are Strings: "15" + 1 concatenates to "151", so parse with
	 * Integer.parseInt first, which throws NumberFormatException for null, empty or non-digit
	 * text.
	 */
	private String comment_num;
	private String coupon_num;
	private String fans;
	/**
	 * head_shopid also appears in HeadShop and Coupon; any match across them is a String
	 * comparison, so use equals, and "12" and "012" do not match.
	 */
	private String head_shopid;
	private String hours;
	private String impression_point;
	/**
	 * lat and lng are text too; Double.parseDouble turns "31.2" into 31.2 but throws on null or
	 * empty values.
	 */
	private String lat;
	private String lng;
	private String logo;
	private String logo2;
	private String numrow;
	private String point_num;
	private String province;
	private String recommend;
	/**
	 * shopid sits alongside head_shopid; this class does not link the two, and either may be null
	 * on its own.
	 */
	private String shopid;
	private String shopname;
	private String tag_bank;
	private String tel;
	private String tuangou_num;
	/**
	 * update_time is raw text with no parsing or format check here.
	 */
	private String update_time;
	private String vipcard_num;
	/**
	 * Each accessor reads or writes its field directly with no side effects, so setting the same
	 * value twice changes nothing.
	 */
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getAvg() {
		return avg;
	}
	public void setAvg(String avg) {
		this.avg = avg;
	}
	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public String getClsid() {
		return clsid;
	}
	public void setClsid(String clsid) {
		this.clsid = clsid;
	}
	public String getClsid_all() {
		return clsid_all;
	}
	public void setClsid_all(String clsid_all) {
		this.clsid_all = clsid_all;
	}
	public String getClsname() {
		return clsname;
	}
	public void setClsname(String clsname) {
		this.clsname = clsname;
	}
	public String getComment_num() {
		return comment_num;
	}
	public void setComment_num(String comment_num) {
		this.comment_num = comment_num;
	}
	public String getCoupon_num() {
		return coupon_num;
	}
	public void setCoupon_num(String coupon_num) {
		this.coupon_num = coupon_num;
	}
	public String getFans() {
		return fans;
	}
	public void setFans(String fans) {
		this.fans = fans;
	}
	public String getHead_shopid() {
		return head_shopid;
	}
	public void setHead_shopid(String head_shopid) {
		this.head_shopid = head_shopid;
	}
	public String getHours() {
		return hours;
	}
	public void setHours(String hours) {
		this.hours = hours;
	}
	public String getImpression_point() {
		return impression_point;
	}
	public void setImpression_point(String impression_point) {
		this.impression_point = impression_point;
	}
	public String getLat() {
		return lat;
	}
	public void setLat(String lat) {
		this.lat = lat;
	}
	public String getLng() {
		return lng;
	}
	public void setLng(String lng) {
		this.lng = lng;
	}
	public String getLogo() {
		return logo;
	}
	public void setLogo(String logo) {
		this.logo = logo;
	}
	public String getLogo2() {
		return logo2;
	}
	public void setLogo2(String logo2) {
		this.logo2 = logo2;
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
	public String getProvince() {
		return province;
	}
	public void setProvince(String province) {
		this.province = province;
	}
	public String getRecommend() {
		return recommend;
	}
	public void setRecommend(String recommend) {
		this.recommend = recommend;
	}
	public String getShopid() {
		return shopid;
	}
	public void setShopid(String shopid) {
		this.shopid = shopid;
	}
	public String getShopname() {
		return shopname;
	}
	public void setShopname(String shopname) {
		this.shopname = shopname;
	}
	public String getTag_bank() {
		return tag_bank;
	}
	public void setTag_bank(String tag_bank) {
		this.tag_bank = tag_bank;
	}
	public String getTel() {
		return tel;
	}
	public void setTel(String tel) {
		this.tel = tel;
	}
	public String getTuangou_num() {
		return tuangou_num;
	}
	public void setTuangou_num(String tuangou_num) {
		this.tuangou_num = tuangou_num;
	}
	public String getUpdate_time() {
		return update_time;
	}
	public void setUpdate_time(String update_time) {
		this.update_time = update_time;
	}
	public String getVipcard_num() {
		return vipcard_num;
	}
	public void setVipcard_num(String vipcard_num) {
		this.vipcard_num = vipcard_num;
	}
	@Override
	public String toString() {
		// Lists all 27 fields in declaration order; null fields print as the word null, so the
		// output cannot tell a missing value from the text "null".
		return "BinAct [address=" + address + ", avg=" + avg + ", city=" + city
				+ ", clsid=" + clsid + ", clsid_all=" + clsid_all
				+ ", clsname=" + clsname + ", comment_num=" + comment_num
				+ ", coupon_num=" + coupon_num + ", fans=" + fans
				+ ", head_shopid=" + head_shopid + ", hours=" + hours
				+ ", impression_point=" + impression_point + ", lat=" + lat
				+ ", lng=" + lng + ", logo=" + logo + ", logo2=" + logo2
				+ ", numrow=" + numrow + ", point_num=" + point_num
				+ ", province=" + province + ", recommend=" + recommend
				+ ", shopid=" + shopid + ", shopname=" + shopname
				+ ", tag_bank=" + tag_bank + ", tel=" + tel + ", tuangou_num="
				+ tuangou_num + ", update_time=" + update_time
				+ ", vipcard_num=" + vipcard_num + "]";
	}


}
