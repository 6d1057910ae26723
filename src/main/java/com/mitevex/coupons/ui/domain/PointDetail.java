/*
 * Plain holder for one card's point figures, kept entirely as String values: available, locked and
 * cumulative amounts, rate, card number and state. No method converts or checks them, so any
 * arithmetic must parse each string first and cope with null for fields never set.
 */
package com.mitevex.coupons.ui.domain;

public class PointDetail {

	
	/**
	 * Samples in these notes mix whole numbers and decimals such as 4.0, so parse with a decimal
	 * type rather than Integer.parseInt, which would reject "4.0".
	 */
	private String abamount;// 可用积分 7,
	
	private String amount;// :累计消费积分金额 1000,
	
	private String autouse;// 自动抵扣分 4.0,
	
	private String cardno;// 卡号
	
	private String freeuse;// :可抵扣金额 6.0,
	
	private String lockamount;// :冻结积分 2,
	
	/**
	 * numrow and pname carry no note, and nothing here reads them.
	 */
	private String numrow;
	
	private String pname;
	
	private String ptype;// :积分 1,
	
	private String rate;// :汇率 2,
	
	private String state;// 卡状态 1

	public String getAbamount() {
		return abamount;
	}

	public void setAbamount(String abamount) {
		this.abamount = abamount;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getAutouse() {
		return autouse;
	}

	public void setAutouse(String autouse) {
		this.autouse = autouse;
	}

	public String getCardno() {
		return cardno;
	}

	public void setCardno(String cardno) {
		this.cardno = cardno;
	}

	public String getFreeuse() {
		return freeuse;
	}

	public void setFreeuse(String freeuse) {
		this.freeuse = freeuse;
	}

	public String getLockamount() {
		return lockamount;
	}

	public void setLockamount(String lockamount) {
		this.lockamount = lockamount;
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

	public String getPtype() {
		return ptype;
	}

	public void setPtype(String ptype) {
		this.ptype = ptype;
	}

	public String getRate() {
		return rate;
	}

	public void setRate(String rate) {
		this.rate = rate;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	
	
}
