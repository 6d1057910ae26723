/*
 * One record of twelve String fields covering refund times, validity start and end, prices, order
 * id, state and use time, each behind a plain getter and setter with no parsing or checks.
 */
package com.mitevex.coupons.ui.domain;

public class UserTuanGoDetails {
	/**
	 * Times here are text, so ordering records by them compares strings, which only matches time
	 * order when every value has the same length and format.
	 */
	private String refundaddtime;//":"退款申请时间",
	private String refundsutime;//":"退款申请审批时间",
	private String codeinfo;//":卷码,
	private String effecttime;//":"有效开始时间,
	private String expiredtime;//":"终止时间,
	/**
	 * Prices are text too: comparing "9.9" with "10" as strings puts "10" first, so parse both
	 * before checking which is higher.
	 */
	private String marketprice;//":原价,
	private String ordid;//":订单id,
	private String saleprice;//":售价,
	private String ucpid;//":id,
	private String ucpupdatetime;//":"更新时间,
	/**
	 * usestate is an unchecked string; no code here limits it to a set of states.
	 */
	private String usestate;//":"状态",
	private String usetime;//":"使用时间
	
	public String getRefundaddtime() {
		return refundaddtime;
	}
	public void setRefundaddtime(String refundaddtime) {
		this.refundaddtime = refundaddtime;
	}
	public String getRefundsutime() {
		return refundsutime;
	}
	public void setRefundsutime(String refundsutime) {
		this.refundsutime = refundsutime;
	}
	public String getCodeinfo() {
		return codeinfo;
	}
	public void setCodeinfo(String codeinfo) {
		this.codeinfo = codeinfo;
	}
	public String getEffecttime() {
		return effecttime;
	}
	public void setEffecttime(String effecttime) {
		this.effecttime = effecttime;
	}
	public String getExpiredtime() {
		return expiredtime;
	}
	public void setExpiredtime(String expiredtime) {
		this.expiredtime = expiredtime;
	}
	public String getMarketprice() {
		return marketprice;
	}
	public void setMarketprice(String marketprice) {
		this.marketprice = marketprice;
	}
	public String getOrdid() {
		return ordid;
	}
	public void setOrdid(String ordid) {
		this.ordid = ordid;
	}
	public String getSaleprice() {
		return saleprice;
	}
	public void setSaleprice(String saleprice) {
		this.saleprice = saleprice;
	}
	public String getUcpid() {
		return ucpid;
	}
	public void setUcpid(String ucpid) {
		this.ucpid = ucpid;
	}
	public String getUcpupdatetime() {
		return ucpupdatetime;
	}
	public void setUcpupdatetime(String ucpupdatetime) {
		this.ucpupdatetime = ucpupdatetime;
	}
	public String getUsestate() {
		return usestate;
	}
	public void setUsestate(String usestate) {
		this.usestate = usestate;
	}
	public String getUsetime() {
		return usetime;
	}
	public void setUsetime(String usetime) {
		this.usetime = usetime;
	}
	
	
}
