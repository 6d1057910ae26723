/*
 * Holds one point-account transaction record as seventeen String fields: amounts before and after
 * the trade, frozen amounts on both sides, exchange rate, the shop involved, trade time and trade
 * type. Each field has a matching getter and setter that store and return the value unchanged, and
 * unset fields stay null. No method ties the before and after figures together, so keeping them
 * consistent is up to whoever fills the object.
 */
package com.mitevex.coupons.ui.domain;

/**
 * 
 * 账户积分记录
 *
 */
public class PointInfo {

	
	/**
	 * The sample notes show six decimal places on amounts, so comparing these as strings fails
	 * where the numbers are equal: "1.000000" differs from "1".
	 */
	private String amount;// :签到积分 1.000000,
	
	private String cardno;// :卡号
	
	private String currency_amt;// :交易积分 1.000000,
	
	private String exchange_rate;// :汇率 1.000,
	
	private String frozen_amount;// :冻结积分 0.000000,
	
	private String id;
	
	private String numrow;
	
	private String pname;
	
	/**
	 * This and frozen_amount carry the same note, yet they are separate fields and nothing copies
	 * one into the other.
	 */
	private String post_frozen_amt;// :冻结积分 0.000000,
	
	/**
	 * In the sample notes the before figure 2211 plus the amount 1 gives this after figure 2212;
	 * no code here checks that relation.
	 */
	private String post_period_amt;// :交易后积分 2212,
	
	private String pre_frozen_amt;// :交易前冻结积分 0.000000,
	
	private String pre_period_amt;// :交易前积分 2211,
	
	private String ptype;
	
	private String shopid;
	
	private String shopname;
	
	private String trade_time;
	
	private String trade_type;// :签到积分 /人工调减 	

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getCardno() {
		return cardno;
	}

	public void setCardno(String cardno) {
		this.cardno = cardno;
	}

	public String getCurrency_amt() {
		return currency_amt;
	}

	public void setCurrency_amt(String currency_amt) {
		this.currency_amt = currency_amt;
	}

	public String getExchange_rate() {
		return exchange_rate;
	}

	public void setExchange_rate(String exchange_rate) {
		this.exchange_rate = exchange_rate;
	}

	public String getFrozen_amount() {
		return frozen_amount;
	}

	public void setFrozen_amount(String frozen_amount) {
		this.frozen_amount = frozen_amount;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getNumrow() {
		return numrow;
	}

	public void setNumrow(String numrow) {
		this.numrow = numrow;
	}

	public String getPname() {
		return pname;
	}

	public void setPname(String pname) {
		this.pname = pname;
	}

	public String getPost_frozen_amt() {
		return post_frozen_amt;
	}

	public void setPost_frozen_amt(String post_frozen_amt) {
		this.post_frozen_amt = post_frozen_amt;
	}

	public String getPost_period_amt() {
		return post_period_amt;
	}

	public void setPost_period_amt(String post_period_amt) {
		this.post_period_amt = post_period_amt;
	}

	public String getPre_frozen_amt() {
		return pre_frozen_amt;
	}

	public void setPre_frozen_amt(String pre_frozen_amt) {
		this.pre_frozen_amt = pre_frozen_amt;
	}

	public String getPre_period_amt() {
		return pre_period_amt;
	}

	public void setPre_period_amt(String pre_period_amt) {
		this.pre_period_amt = pre_period_amt;
	}

	public String getPtype() {
		return ptype;
	}

	public void setPtype(String ptype) {
		this.ptype = ptype;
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

	public String getTrade_time() {
		return trade_time;
	}

	public void setTrade_time(String trade_time) {
		this.trade_time = trade_time;
	}

	public String getTrade_type() {
		return trade_type;
	}

	public void setTrade_type(String trade_type) {
		this.trade_type = trade_type;
	}

	
	
}
