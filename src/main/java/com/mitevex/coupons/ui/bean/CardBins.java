/*
 * Plain holder for five String fields, used as the element type of one of the lists inside
 * BankBinDataMore. Values are stored exactly as given, with no checks.
 */
package com.mitevex.coupons.ui.bean;

public class CardBins {
	private String abn_id;
	private String bank_name;
	private String card_bin;
	/**
	 * card_length is text; compare it only after parsing, since "9" sorts after "16" as a String.
	 */
	private String card_length;
	private String card_type;
	public String getAbn_id() {
		return abn_id;
	}
	public void setAbn_id(String abn_id) {
		this.abn_id = abn_id;
	}
	public String getBank_name() {
		return bank_name;
	}
	public void setBank_name(String bank_name) {
		this.bank_name = bank_name;
	}
	public String getCard_bin() {
		return card_bin;
	}
	public void setCard_bin(String card_bin) {
		this.card_bin = card_bin;
	}
	public String getCard_length() {
		return card_length;
	}
	public void setCard_length(String card_length) {
		this.card_length = card_length;
	}
	public String getCard_type() {
		return card_type;
	}
	public void setCard_type(String card_type) {
		this.card_type = card_type;
	}
	@Override
	public String toString() {
		// Every field is included; a null one prints as the word null.
		return "CardBins [abn_id=" + abn_id + ", bank_name=" + bank_name
				+ ", card_bin=" + card_bin + ", card_length=" + card_length
				+ ", card_type=" + card_type + "]";
	}
}
