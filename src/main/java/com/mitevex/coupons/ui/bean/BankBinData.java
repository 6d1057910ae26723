/*
 * Holds one HeadShop and one BankBinDataMore side by side; both start null and are set and read
 * only through the accessors below.
 */
package com.mitevex.coupons.ui.bean;

/**
 * 银行查询及信用卡查询数据模型
 */
public class BankBinData {
	private HeadShop headshop;
	private BankBinDataMore more;
	public HeadShop getHeadshop() {
		return headshop;
	}
	public void setHeadshop(HeadShop headshop) {
		this.headshop = headshop;
	}
	public BankBinDataMore getMore() {
		return more;
	}
	public void setMore(BankBinDataMore more) {
		this.more = more;
	}
	@Override
	public String toString() {
		// A null part prints as the word null.
		return "BankBinData [headshop=" + headshop + ", more=" + more + "]";	
	}
}
