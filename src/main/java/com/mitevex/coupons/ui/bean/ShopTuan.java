/*
 * Adds a deal's tid, its shopid, refund and reservation values and two URLs to the name, picture,
 * prices and sales inherited from TuanGoList; TuanGous reuses it unchanged.
 */
package com.mitevex.coupons.ui.bean;

import com.mitevex.coupons.ui.domain.TuanGoList;

/** A group-buy deal: the list row's fields and the deal's own. */
public class ShopTuan extends TuanGoList {
	/**
	 * Every field here is a String kept exactly as set, so refund and reservation values are not
	 * turned into booleans, and the parent's prices are not parsed.
	 */
	private String tid;
	private String shopid;
	private String free_refund;
	private String exp_refund;
	private String reservation;
	private String warm_url;
	private String intro_url;
	public String getTid() {
		return tid;
	}
	public void setTid(String tid) {
		this.tid = tid;
	}
	public String getShopid() {
		return shopid;
	}
	public void setShopid(String shopid) {
		this.shopid = shopid;
	}
	public String getFree_refund() {
		return free_refund;
	}
	public void setFree_refund(String free_refund) {
		this.free_refund = free_refund;
	}
	public String getExp_refund() {
		return exp_refund;
	}
	public void setExp_refund(String exp_refund) {
		this.exp_refund = exp_refund;
	}
	public String getReservation() {
		return reservation;
	}
	public void setReservation(String reservation) {
		this.reservation = reservation;
	}
	public String getWarm_url() {
		return warm_url;
	}
	public void setWarm_url(String warm_url) {
		this.warm_url = warm_url;
	}
	public String getIntro_url() {
		return intro_url;
	}
	public void setIntro_url(String intro_url) {
		this.intro_url = intro_url;
	}
}
