/*
 * A plain mutable holder for a user's account and profile details, with one getter and one setter
 * per field. It does no validation, parsing or copying, and returns each value exactly as it was
 * last set.
 */
package com.mitevex.coupons.model;

public class UserInfoSimpleModel {
	
	/**
	 * Every String field starts as null, so callers must handle null for any value that was never
	 * set. Times and IP addresses are raw strings, and no format is enforced on them.
	 */
	private String user_login_pass = null;
	private String user_face = null;
	private String user_reg_time = null;
	private String user_last_time = null;
	/**
	 * user_login_pass and user_pass are two separate strings, and each is kept independently of
	 * the other.
	 */
	private String user_pass = null;
	private String user_mobile = null;
	private String user_reg_ip = null;
	private String user_id = null;
	private String user_marriage = null;
	private String user_sex =null;
	private String user_name =null;
	private String user_last_ip =null;
	/**
	 * The int fields start at 0, which cannot be told apart from a zero that a caller set
	 * explicitly.
	 */
	private int user_state = 0;
	private int user_bank_cards = 0;
	private int user_downloads = 0;
	private String user_company_address = null;
	private String user_city = null;
	private String user_province = null;
	private int r = 0;
	
	/**
	 * The accessor names keep the underscored field names, so JavaBeans introspection maps
	 * getUser_login_pass to a property named user_login_pass.
	 */
	public String getUser_login_pass() {
		return user_login_pass;
	}
	public void setUser_login_pass(String user_login_pass) {
		this.user_login_pass = user_login_pass;
	}
	public String getUser_face() {
		return user_face;
	}
	public void setUser_face(String user_face) {
		this.user_face = user_face;
	}
	public String getUser_reg_time() {
		return user_reg_time;
	}
	public void setUser_reg_time(String user_reg_time) {
		this.user_reg_time = user_reg_time;
	}
	public String getUser_last_time() {
		return user_last_time;
	}
	public void setUser_last_time(String user_last_time) {
		this.user_last_time = user_last_time;
	}
	public String getUser_pass() {
		return user_pass;
	}
	public void setUser_pass(String user_pass) {
		this.user_pass = user_pass;
	}
	public String getUser_mobile() {
		return user_mobile;
	}
	public void setUser_mobile(String user_mobile) {
		this.user_mobile = user_mobile;
	}
	public String getUser_reg_ip() {
		return user_reg_ip;
	}
	public void setUser_reg_ip(String user_reg_ip) {
		this.user_reg_ip = user_reg_ip;
	}
	/**
	 * user_id is held as a String rather than a number, so two ids must be compared with equals,
	 * not ==.
	 */
	public String getUser_id() {
		return user_id;
	}
	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
	public String getUser_marriage() {
		return user_marriage;
	}
	public void setUser_marriage(String user_marriage) {
		this.user_marriage = user_marriage;
	}
	public String getUser_sex() {
		return user_sex;
	}
	public void setUser_sex(String user_sex) {
		this.user_sex = user_sex;
	}
	public String getUser_name() {
		return user_name;
	}
	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}
	public String getUser_last_ip() {
		return user_last_ip;
	}
	public void setUser_last_ip(String user_last_ip) {
		this.user_last_ip = user_last_ip;
	}
	public int getUser_state() {
		return user_state;
	}
	public void setUser_state(int user_state) {
		this.user_state = user_state;
	}
	/**
	 * Counts such as user_bank_cards and user_downloads are plain ints with no range check, so a
	 * negative value is stored as given.
	 */
	public int getUser_bank_cards() {
		return user_bank_cards;
	}
	public void setUser_bank_cards(int user_bank_cards) {
		this.user_bank_cards = user_bank_cards;
	}
	public int getUser_downloads() {
		return user_downloads;
	}
	public void setUser_downloads(int user_downloads) {
		this.user_downloads = user_downloads;
	}
	public String getUser_company_address() {
		return user_company_address;
	}
	public void setUser_company_address(String user_company_address) {
		this.user_company_address = user_company_address;
	}
	public String getUser_city() {
		return user_city;
	}
	public void setUser_city(String user_city) {
		this.user_city = user_city;
	}
	public String getUser_province() {
		return user_province;
	}
	public void setUser_province(String user_province) {
		this.user_province = user_province;
	}
	public int getR() {
		return r;
	}
	public void setR(int r) {
		this.r = r;
	}
	
	
	
}
