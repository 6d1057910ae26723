/*
 * Holds a store's review score summary: an overall impression score, four numbered scores each
 * paired with a display name, and a row number, all stored as strings with no parsing.
 */
package com.mitevex.coupons.ui.domain;

// 店铺点评数据类
public class CommentPoint {
	/**
	 * Like every score here this is text, so comparing it without converting would rank "10" below
	 * "9".
	 */
	private String shop_impression_point ;
	/**
	 * Each pointN pairs with pointN_name through its digit. Adding a fifth score therefore needs a
	 * value field, a name field and accessors for both.
	 */
	private String point1 ;
	private String point2 ;	
	private String point3 ;	
	private String point4 ;	
	private String point1_name ;
	private String point2_name ;
	private String point3_name ;
	private String point4_name ;
	private String numrow ;
	public String getNumrow() {
		return numrow;
	}
	public void setNumrow(String numrow) {
		this.numrow = numrow;
	}
	public String getPoint1() {
		return point1;
	}
	public void setPoint1(String point1) {
		this.point1 = point1;
	}
	public String getPoint1_name() {
		return point1_name;
	}
	public void setPoint1_name(String point1_name) {
		this.point1_name = point1_name;
	}
	public String getPoint2() {
		return point2;
	}
	public void setPoint2(String point2) {
		this.point2 = point2;
	}
	public String getPoint2_name() {
		return point2_name;
	}
	public void setPoint2_name(String point2_name) {
		this.point2_name = point2_name;
	}
	
	public String getPoint3() {
		return point3;
	}
	public void setPoint3(String point3) {
		this.point3 = point3;
	}
	public String getPoint3_name() {
		return point3_name;
	}
	public void setPoint3_name(String point3_name) {
		this.point3_name = point3_name;
	}
	public String getPoint4() {
		return point4;
	}
	public void setPoint4(String point4) {
		this.point4 = point4;
	}
	public String getPoint4_name() {
		return point4_name;
	}
	public void setPoint4_name(String point4_name) {
		this.point4_name = point4_name;
	}
	/**
	 * The accessor names keep the underscore, so the bean property is named shop_impression_point
	 * and matches the field.
	 */
	public String getShop_impression_point() {
		return shop_impression_point;
	}
	public void setShop_impression_point(String shop_impression_point) {
		this.shop_impression_point = shop_impression_point;
	}
	
}
