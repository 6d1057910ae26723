package com.mitevex.ulpos.model;

/**
 * All strings start null and both coordinates start at 0, so a 0 coordinate looks the same as an
 * unset one.
 */
public class CouponsMyIntegralModel {
	//标题
	private String couponstitle;
	//内容
	private String couponscontent;
	//地址
	private String couponsaddress;
	//距离
	private String couponsdistance;
	//纬度
	private int Latitude;
	//经度
	private int Longitude;
	/** get Latitude */
	 public int getLatitude() {
	  return Latitude;
	 }

	  /** set Latitude */
	 public void setLatitude(int Latitude) {
		 // Takes an int, so a fractional coordinate cannot be stored as given.
		 this.Latitude = Latitude;
	 }
	 
	  /** get Longitude */
	 public int getLongitude() {
	  return Longitude;
	 }

	  /** set Longitude */
	 public void setLongitude(int Longitude) {
		 this.Longitude = Longitude;
	 }
	 
	 /** get title */
	 public String getcouponstitle() {
	  return couponstitle;
	 }

	  /** set title */
	 public void setcouponstitle(String title) {
		 couponstitle = title;
	 }
	 
	  /** get content */
	 public String getcouponscontent() {
	  return couponscontent;
	 }

	  /** set content */
	 public void setcouponscontent(String content) {
		 couponscontent = content;
	 }
	 
	 
	  /** get address */
	 public String getcouponsaddress() {
	  return couponsaddress;
	 }

	  /** set address */
	 public void setcouponsaddress(String address) {
		 couponsaddress = address;
	 }
	 
	 /** get distance */
	 public String getcouponsdistance() {
	  return couponsdistance;
	 }

	  /** set distance */
	 public void setcouponsdistance(String distance) {
		 // Distance is kept as text, so any numeric use needs parsing by the caller.
		 couponsdistance = distance;
	 }
}
