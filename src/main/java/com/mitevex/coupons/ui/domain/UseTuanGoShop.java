package com.mitevex.coupons.ui.domain;

/** The shop of a bought deal (tid): TuanShopInfo's fields. */
public class UseTuanGoShop extends TuanShopInfo {
	private String tid;
	public String getTid() {
		return tid;
	}
	public void setTid(String tid) {
		this.tid = tid;
	}
}
