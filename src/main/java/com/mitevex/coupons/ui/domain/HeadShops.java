/*
 * Describes one store: its id and name, category and area ids, counts of offers, fans, branches
 * and comments, average spend, intro text and two logo images. Every value, counts included, is a
 * String stored exactly as received, with no parsing or checks. Each getter and setter maps to
 * exactly one field and keeps the field's underscores, so the bean property names equal the field
 * names.
 */
package com.mitevex.coupons.ui.domain;

// 聚商圈店铺类
public class HeadShops {
	private String head_shopid ;// 	店铺ID
	private String head_shopname ;// 	店铺名称
	/**
	 * Average spend is kept as text; this class handles neither null nor an empty value, so parse
	 * it with care before any arithmetic.
	 */
	private String avg ;// 	平均消费
	private String impression_point ;// 整体评价
	private String recommend ;// 相关推荐
	private String tag_bank ;// 	所属标签
	/**
	 * This is a count kept as text, as are tuangou_num, coupon_num and fans below. Convert them
	 * before summing or comparing, because text order ranks "100" below "20".
	 */
	private String point_num ;// 用云好消息数
	private String tuangou_num ;// 团购数
	private String coupon_num ;// 优惠信息数
	private String fans ;// 手机粉丝
	private String clsname ;// 	类目
	/**
	 * Nothing links clsid to clsname; setting one leaves the other unchanged.
	 */
	private String clsid ;// 	类目ID
	private String tid ;// 	区域ID
	private String branch_num ;// 	门店总数
	private String intro ;// 店铺介绍
	/**
	 * logo and logo2 are independent strings, and setting one never updates the other.
	 */
	private String logo ;// logo 大图
	private String logo2 ;// logo 小图
	private String score_option ;
	private String vipcard_num ;
	/**
	 * Stored as raw text; no date format is assumed or checked here.
	 */
	private String update_time ;
	private String comment_num ;// 评论总数
	
	/**
	 * The accessors follow alphabetical order rather than field order. Each one only reads or
	 * writes its own field.
	 */
	public String getAvg() {
		return avg;
	}
	public void setAvg(String avg) {
		this.avg = avg;
	}
	public String getBranch_num() {
		return branch_num;
	}
	public void setBranch_num(String branch_num) {
		this.branch_num = branch_num;
	}
	public String getClsid() {
		return clsid;
	}
	public void setClsid(String clsid) {
		this.clsid = clsid;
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
	public String getHead_shopname() {
		return head_shopname;
	}
	public void setHead_shopname(String head_shopname) {
		this.head_shopname = head_shopname;
	}
	public String getImpression_point() {
		return impression_point;
	}
	public void setImpression_point(String impression_point) {
		this.impression_point = impression_point;
	}
	public String getIntro() {
		return intro;
	}
	public void setIntro(String intro) {
		this.intro = intro;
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
	public String getPoint_num() {
		return point_num;
	}
	public void setPoint_num(String point_num) {
		this.point_num = point_num;
	}
	public String getRecommend() {
		return recommend;
	}
	public void setRecommend(String recommend) {
		this.recommend = recommend;
	}
	public String getScore_option() {
		return score_option;
	}
	public void setScore_option(String score_option) {
		this.score_option = score_option;
	}
	public String getTag_bank() {
		return tag_bank;
	}
	public void setTag_bank(String tag_bank) {
		this.tag_bank = tag_bank;
	}
	public String getTid() {
		return tid;
	}
	public void setTid(String tid) {
		this.tid = tid;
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
	
	
	
}
