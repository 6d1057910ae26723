package com.mitevex.coupons.ui.mine;

/**
 * One account row of the integral list. Fields start as empty strings, -1 for state and freeuse,
 * and 0 for amounts, so any field missing from parsed JSON keeps that default.
 */
public class MyIntegralContentModel {
	private String pname = "";
	/**
	 * Replaced locally after a successful card change, without reloading the list.
	 */
	private String cardno = "";
	/**
	 * Read after trimming and compared with "Y". The activity only ever writes "Y" or "N" here.
	 */
	private String autouse = "";
	private int state = -1;
	/**
	 * Sent as the row's key in the auto-use, detail and card-change requests.
	 */
	private String pabbr = "";
	private int freeuse = -1;
	private String rate = "";
	private long amount = 0;
	private long abamount = 0;
	private long lockamount = 0;

	/**
	 * @return the pname
	 */
	public String getPname() {
		return pname;
	}

	/**
	 * @param pname
	 *            the pname to set
	 */
	public void setPname(String pname) {
		this.pname = pname;
	}

	/**
	 * @return the cardno
	 */
	public String getCardno() {
		return cardno;
	}

	/**
	 * @param cardno
	 *            the cardno to set
	 */
	public void setCardno(String cardno) {
		this.cardno = cardno;
	}

	/**
	 * @return the autouse
	 */
	public String getAutouse() {
		return autouse;
	}

	/**
	 * @param autouse
	 *            the autouse to set
	 */
	public void setAutouse(String autouse) {
		this.autouse = autouse;
	}

	/**
	 * @return the state
	 */
	public int getState() {
		return state;
	}

	/**
	 * @param state
	 *            the state to set
	 */
	public void setState(int state) {
		this.state = state;
	}

	/**
	 * @return the pabbr
	 */
	public String getPabbr() {
		return pabbr;
	}

	/**
	 * @param pabbr
	 *            the pabbr to set
	 */
	public void setPabbr(String pabbr) {
		this.pabbr = pabbr;
	}

	/**
	 * @return the freeuse
	 */
	public int getFreeuse() {
		return freeuse;
	}

	/**
	 * @param freeuse
	 *            the freeuse to set
	 */
	public void setFreeuse(int freeuse) {
		this.freeuse = freeuse;
	}

	/**
	 * @return the rate
	 */
	public String getRate() {
		return rate;
	}

	/**
	 * @param rate
	 *            the rate to set
	 */
	public void setRate(String rate) {
		this.rate = rate;
	}

	/**
	 * @return the amount
	 */
	public long getAmount() {
		return amount;
	}

	/**
	 * @param amount
	 *            the amount to set
	 */
	public void setAmount(long amount) {
		this.amount = amount;
	}

	/**
	 * @return the abamount
	 */
	public long getAbamount() {
		return abamount;
	}

	/**
	 * @param abamount
	 *            the abamount to set
	 */
	public void setAbamount(long abamount) {
		this.abamount = abamount;
	}

	/**
	 * @return the lockamount
	 */
	public long getLockamount() {
		return lockamount;
	}

	/**
	 * @param lockamount
	 *            the lockamount to set
	 */
	public void setLockamount(long lockamount) {
		this.lockamount = lockamount;
	}
}
