/*
 * Holds one points-ledger entry for the detail list: card and project labels, a numeric trade
 * type, a time string, balances before and after the trade, the moved and frozen amounts, a rate,
 * a converted amount, a remark and a merchant name. MyIntegralDetailListAdapter reads one instance
 * per row. It picks the sign and colour of the change from trade_type, and it adds post_period_amt
 * to post_frozen_amt for the remaining total. Strings start empty and numbers start at zero, so a
 * fresh instance can be shown without null checks.
 */
package com.mitevex.coupons.ui.mine;

public class MyIntegralDetailContentModel {
	private String pname = "";		//项目名称
	private String pabbr = "";		//项目简称
	private String cardno = "";		//卡号
	/**
	 * The adapter recognises 1, 2, 10, 11, 12, 13, 20, 21, 31 and 32. Any other value gets a
	 * generic type label and a blank amount.
	 */
	private int trade_type = 0;		//交易类型
	/**
	 * The adapter calls trim() on this value, so setting null here would make getView throw.
	 */
	private String trade_time = "";	//交易时间
	/**
	 * For types 10, 11, 12, 20 and 32 the adapter shows this minus post_period_amt as the change,
	 * e.g. 500 and 380 give -120.
	 */
	private long pre_period_amt=0;	//交易前金额
	private long post_period_amt=0;	//交易后金额
	private long pre_frozen_amt=0;	//交易前冻结金额
	private long post_frozen_amt=0;	//交易后冻结金额
	private long amount=0;			//交易金额
	private long frozen_amount=0;	//冻结金额
	private double exchange_rate=0;	//汇率
	private double currency_amt=0;	//换算金额
	private String remark="";		//备注
	private String shopname="";		//商家名称
	public String getPname() {
		return pname;
	}
	public void setPname(String pname) {
		this.pname = pname;
	}
	
	public String getPabbr() {
		return pabbr;
	}
	public void setPabbr(String pabbr) {
		this.pabbr = pabbr;
	}
	public String getCardno() {
		return cardno;
	}
	public void setCardno(String cardno) {
		this.cardno = cardno;
	}
	public int getTrade_type() {
		return trade_type;
	}
	public void setTrade_type(int trade_type) {
		this.trade_type = trade_type;
	}
	public String getTrade_time() {
		return trade_time;
	}
	public void setTrade_time(String trade_time) {
		this.trade_time = trade_time;
	}
	public long getPre_period_amt() {
		return pre_period_amt;
	}
	public void setPre_period_amt(long pre_period_amt) {
		this.pre_period_amt = pre_period_amt;
	}
	public long getPost_period_amt() {
		return post_period_amt;
	}
	public void setPost_period_amt(long post_period_amt) {
		this.post_period_amt = post_period_amt;
	}
	public long getPre_frozen_amt() {
		return pre_frozen_amt;
	}
	public void setPre_frozen_amt(long pre_frozen_amt) {
		this.pre_frozen_amt = pre_frozen_amt;
	}
	public long getPost_frozen_amt() {
		return post_frozen_amt;
	}
	public void setPost_frozen_amt(long post_frozen_amt) {
		this.post_frozen_amt = post_frozen_amt;
	}
	public long getAmount() {
		return amount;
	}
	public void setAmount(long amount) {
		this.amount = amount;
	}
	public long getFrozen_amount() {
		return frozen_amount;
	}
	public void setFrozen_amount(long frozen_amount) {
		this.frozen_amount = frozen_amount;
	}
	public double getExchange_rate() {
		return exchange_rate;
	}
	public void setExchange_rate(double exchange_rate) {
		this.exchange_rate = exchange_rate;
	}
	public double getCurrency_amt() {
		return currency_amt;
	}
	public void setCurrency_amt(double currency_amt) {
		this.currency_amt = currency_amt;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public String getShopname() {
		return shopname;
	}
	public void setShopname(String shopname) {
		this.shopname = shopname;
	}
	
	
}
