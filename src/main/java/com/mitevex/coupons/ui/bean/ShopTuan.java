package com.mitevex.coupons.ui.bean;

public class ShopTuan {
	private String tid;
	private String shopid;
	private String tname;
	private String content;
	private String pic;
	private String sell_price;
	private String market_price;
	private String sales;
	private String free_refund;
	private String exp_refund;
	private String reservation;
	private String warm_url;
	private String intro_url;
	public String getTid() {
		return tid;
	}
	public void setTid(String tid) {
		this.tid = tid;
	}
	public String getShopid() {
		return shopid;
	}
	public void setShopid(String shopid) {
		this.shopid = shopid;
	}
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
	@Override
	public String toString() {
		return "ShopTuan [tid=" + tid + ", shopid=" + shopid
				+ ", tname=" + tname + ", content=" + content + ", pic=" + pic
				+ ", sell_price=" + sell_price
				+ ", market_price=" + market_price + ", sales=" + sales
				+ ", free_refund=" + free_refund + ", exp_refund=" + exp_refund
				+ ", reservation=" + reservation + ", warm_url=" + warm_url
				+ ", intro_url=" + intro_url + "]";
	}
}
