/*
 * Holds one order of a deal as 19 String fields: ordid, the deal's tid, tname and pic, the buy
 * count and amounts, the deal's prices, sales, refund, reservation and URL values, plus cardno,
 * mobile and ordupdatetime. It repeats many TuanGoList and ShopTuan field names without extending
 * either class. So it cannot stand in where those types are expected, and a field added there does
 * not appear here.
 */
package com.mitevex.coupons.ui.domain;

public class UserBeanGo {
	private String ordid;
	private String tid;
	private String tname;
	private String pic;
	/**
	 * buynum, buyprice, paymoney and total are Strings with no link kept between them; nothing
	 * here checks that total matches buynum times buyprice.
	 */
	private String buynum;
	private String buyprice;
	private String paymoney;
	private String total;
	private String sell_price;
	private String market_price;
	private String sales;
	/**
	 * These names are copied from ShopTuan, not inherited, so changes to ShopTuan do not reach
	 * this class.
	 */
	private String free_refund;
	private String exp_refund;
	private String reservation;
	private String warm_url;
	private String intro_url;
	/**
	 * cardno and mobile are stored and printed exactly as set.
	 */
	private String cardno;
	private String mobile;
	/**
	 * ordupdatetime is text, not a parsed time.
	 */
	private String ordupdatetime;
	public String getOrdid() {
		return ordid;
	}
	public void setOrdid(String ordid) {
		this.ordid = ordid;
	}
	public String getTid() {
		return tid;
	}
	public void setTid(String tid) {
		this.tid = tid;
	}
	public String getTname() {
		return tname;
	}
	public void setTname(String tname) {
		this.tname = tname;
	}
	public String getPic() {
		return pic;
	}
	public void setPic(String pic) {
		this.pic = pic;
	}
	public String getBuynum() {
		return buynum;
	}
	public void setBuynum(String buynum) {
		this.buynum = buynum;
	}
	public String getBuyprice() {
		return buyprice;
	}
	public void setBuyprice(String buyprice) {
		this.buyprice = buyprice;
	}
	public String getPaymoney() {
		return paymoney;
	}
	public void setPaymoney(String paymoney) {
		this.paymoney = paymoney;
	}
	public String getTotal() {
		return total;
	}
	public void setTotal(String total) {
		this.total = total;
	}
	public String getSell_price() {
		return sell_price;
	}
	public void setSell_price(String sell_price) {
		this.sell_price = sell_price;
	}
	public String getMarket_price() {
		return market_price;
	}
	public void setMarket_price(String market_price) {
		this.market_price = market_price;
	}
	public String getSales() {
		return sales;
	}
	public void setSales(String sales) {
		this.sales = sales;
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
	public String getCardno() {
		return cardno;
	}
	public void setCardno(String cardno) {
		this.cardno = cardno;
	}
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public String getOrdupdatetime() {
		return ordupdatetime;
	}
	public void setOrdupdatetime(String ordupdatetime) {
		this.ordupdatetime = ordupdatetime;
	}
	@Override
	public String toString() {
		// Lists all 19 fields in declaration order, cardno and mobile included; unset ones print
		// as null.
		return "UserBeanGo [ordid=" + ordid + ", tid=" + tid
				+ ", tname=" + tname + ", pic=" + pic + ", buynum=" + buynum
				+ ", buyprice=" + buyprice + ", paymoney=" + paymoney
				+ ", total=" + total + ", sell_price=" + sell_price
				+ ", market_price=" + market_price + ", sales=" + sales
				+ ", free_refund=" + free_refund + ", exp_refund=" + exp_refund
				+ ", reservation=" + reservation + ", warm_url=" + warm_url
				+ ", intro_url=" + intro_url + ", cardno=" + cardno
				+ ", mobile=" + mobile + ", ordupdatetime=" + ordupdatetime
				+ "]";
	}
}
