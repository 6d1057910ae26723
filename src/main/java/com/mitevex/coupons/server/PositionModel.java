/*
 * Holds a place as strings and keeps the coordinates as text that is read back as doubles.
 */
package com.mitevex.coupons.server;

public class PositionModel {
	private String province="";
	private String city="";
	private String address="";
	private String lng="";
	private String lat="";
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
	/**
	 * @return the address
	 */
	public String getAddress() {
		return address;
	}
	/**
	 * @param address the address to set
	 */
	public void setAddress(String address) {
		this.address = address;
	}
	/**
	 * Null, empty or the text "null" give 0. Text over 10 characters is cut to its first 10 before
	 * parsing, so "116.4073963" reads as 116.407396. Non-numeric text throws
	 * NumberFormatException.
	 */
	public double getLngDouble() {
		if(lng==null||lng.equals("")||lng.equals("null"))
		{
			return 0;
		}
		else if(lng.length()>10)
			return Double.parseDouble(lng.substring(0, 10));
		else
			return Double.parseDouble(lng);
		
	}
	/**
	 * Stores Double.toString of the value, so 39.9 becomes "39.9", which the getter parses back.
	 */
	public void setLngDouble(double lng) {
		this.lng = Double.toString(lng);
	}
	/**
	 * Same rules as the longitude getter.
	 */
	public double getLatDouble() {
		if(lat==null||lat.equals("")||lat.equals("null"))
		{
			return 0;
		}
		else if(lat.length()>10)
			return Double.parseDouble(lat.substring(0, 10));
		else
			return Double.parseDouble(lat);
	}
	public void setLatDouble(double lat) {
		this.lat = Double.toString(lat);
	}
	
}
