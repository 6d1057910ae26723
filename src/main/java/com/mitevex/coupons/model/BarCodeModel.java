/*
 * Holds the parameters of a coupon or shop lookup as a mutable bean: ids, keyword, radius, region
 * names, class, bank and display type. Every field starts at an empty string or zero rather than
 * null. Longitude and latitude are kept as strings and are reached only through double-valued
 * accessors, which parse on read and format on write.
 */
package com.mitevex.coupons.model;

public class BarCodeModel {

	private int type = 0;
	private String couid = "";
	private String shopid  = "";
	/**
	 * lng and lat have no String getters or setters, so they are read and written only through the
	 * LngDouble and LatDouble methods below.
	 */
	private String lng = "";
	private String lat = "";
	private String keyword = "";
	private int radius = 0;
	private String province = "";
	private String city = "";
	private String county = "";
	private int clsid = 0;
	private int bankid = 0;
	private int showtype = 0;
	
	
	
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public String getCouid() {
		return couid;
	}
	public void setCouid(String couid) {
		this.couid = couid;
	}
	public String getShopid() {
		return shopid;
	}
	public void setShopid(String shopid) {
		this.shopid = shopid;
	}
	public String getKeyword() {
		return keyword;
	}
	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}
	public int getRadius() {
		return radius;
	}
	public void setRadius(int radius) {
		this.radius = radius;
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
	public String getCounty() {
		return county;
	}
	public void setCounty(String county) {
		this.county = county;
	}
	public int getClsid() {
		return clsid;
	}
	public void setClsid(int clsid) {
		this.clsid = clsid;
	}
	public int getBankid() {
		return bankid;
	}
	public void setBankid(int bankid) {
		this.bankid = bankid;
	}
	public int getShowtype() {
		return showtype;
	}
	public void setShowtype(int showtype) {
		this.showtype = showtype;
	}
	/**
	 * Returns 0 when lng is null, empty or the text "null". Otherwise a string longer than 10
	 * characters is cut to its first 10 before parsing, so "116.3974123456" yields 116.397412. A
	 * non-numeric value makes Double.parseDouble throw NumberFormatException.
	 */
	public double getLngDouble() {
		return (lng != null && !lng.equals("") && !lng.equals("null")) 
				? (lng.length() > 10 ? Double.parseDouble(lng.substring(0, 10)) : Double.parseDouble(lng)) : 0 ;
	}
	/**
	 * Stores the Double.toString form, so 116.4 becomes "116.4" and reads back unchanged unless
	 * that text is longer than 10 characters.
	 */
	public void setLngDouble(double lngDouble) {
		this.lng = Double.toString(lngDouble);
	}
	/**
	 * Applies the same null, "null", empty and 10-character rules as getLngDouble, but to lat.
	 */
	public double getLatDouble() {
		return (lat != null && !lat.equals("") && !lat.equals("null")) 
				? (lat.length() > 10 ? Double.parseDouble(lat.substring(0, 10)) : Double.parseDouble(lat)) : 0 ;
	}
	public void setLatDouble(double latDouble) {
		this.lat = Double.toString(latDouble);
	}
	
}
