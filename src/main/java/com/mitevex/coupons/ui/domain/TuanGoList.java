/*
 * Holds a deal row's tname, content, pic, sell_price, market_price and sales, all Strings;
 * ShopTuan, and through it TuanGous, extend it.
 */
package com.mitevex.coupons.ui.domain;

public class TuanGoList {
	private String tname;
	private String content;
	private String pic;
	/**
	 * Prices and sales are kept as text, so a discount from sell_price and market_price needs both
	 * parsed first.
	 */
	private String sell_price;
	private String market_price;
	private String sales;
	public String getTname() {
		return tname;
	}
	public void setTname(String tname) {
		this.tname = tname;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getPic() {
		return pic;
	}
	public void setPic(String pic) {
		this.pic = pic;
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
}
