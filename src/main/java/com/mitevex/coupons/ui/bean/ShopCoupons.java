/*
 * Holds one shop coupon entry as twenty String fields with plain getters and setters, plus a
 * toString that prints every field in declaration order. No field is parsed or checked, so limits,
 * counts, amounts and times stay strings and read back null until set.
 */
package com.mitevex.coupons.ui.bean;

public class ShopCoupons {
	private String actid;
	/**
	 * all_limit and day_limit are separate strings that the class never compares or counts
	 * against. Any limit check happens in the caller after parsing, where "5" and "05" parse to
	 * the same number but differ as strings.
	 */
	private String all_limit;
	private String amount;
	private String branchs;
	private String card_type;
	/**
	 * cou_num and down_num are independent strings; the class neither derives one from the other
	 * nor keeps one within the other.
	 */
	private String cou_num;
	private String couid;
	private String couname;
	private String coutype;
	private String day_limit;
	/**
	 * discount is free text here as well: the class does not check its value or pair it with
	 * amount.
	 */
	private String discount;
	private String down_num;
	private String effect;
	private String expired;
	private String min_amount;
	private String pic;
	private String shopid;
	private String state;
	private String transfer;
	private String updatetime;
	public String getActid() {
		return actid;
	}
	public void setActid(String actid) {
		this.actid = actid;
	}
	public String getAll_limit() {
		return all_limit;
	}
	public void setAll_limit(String all_limit) {
		this.all_limit = all_limit;
	}
	public String getAmount() {
		return amount;
	}
	public void setAmount(String amount) {
		this.amount = amount;
	}
	public String getBranchs() {
		return branchs;
	}
	public void setBranchs(String branchs) {
		this.branchs = branchs;
	}
	public String getCard_type() {
		return card_type;
	}
	public void setCard_type(String card_type) {
		this.card_type = card_type;
	}
	public String getCou_num() {
		return cou_num;
	}
	public void setCou_num(String cou_num) {
		this.cou_num = cou_num;
	}
	public String getCouid() {
		return couid;
	}
	public void setCouid(String couid) {
		this.couid = couid;
	}
	public String getCouname() {
		return couname;
	}
	public void setCouname(String couname) {
		this.couname = couname;
	}
	public String getCoutype() {
		return coutype;
	}
	public void setCoutype(String coutype) {
		this.coutype = coutype;
	}
	public String getDay_limit() {
		return day_limit;
	}
	public void setDay_limit(String day_limit) {
		this.day_limit = day_limit;
	}
	public String getDiscount() {
		return discount;
	}
	public void setDiscount(String discount) {
		this.discount = discount;
	}
	public String getDown_num() {
		return down_num;
	}
	public void setDown_num(String down_num) {
		this.down_num = down_num;
	}
	public String getEffect() {
		return effect;
	}
	public void setEffect(String effect) {
		this.effect = effect;
	}
	public String getExpired() {
		return expired;
	}
	public void setExpired(String expired) {
		this.expired = expired;
	}
	public String getMin_amount() {
		return min_amount;
	}
	public void setMin_amount(String min_amount) {
		this.min_amount = min_amount;
	}
	public String getPic() {
		return pic;
	}
	public void setPic(String pic) {
		this.pic = pic;
	}
	public String getShopid() {
		return shopid;
	}
	public void setShopid(String shopid) {
		this.shopid = shopid;
	}
	public String getState() {
		return state;
	}
	public void setState(String state) {
		this.state = state;
	}
	public String getTransfer() {
		return transfer;
	}
	public void setTransfer(String transfer) {
		this.transfer = transfer;
	}
	public String getUpdatetime() {
		return updatetime;
	}
	public void setUpdatetime(String updatetime) {
		this.updatetime = updatetime;
	}
	/**
	 * Builds the text by concatenation, so an unset field prints as the word null. Values appear
	 * unquoted, so a coupon name containing ", " can look like a field boundary in log output.
	 */
	@Override
	public String toString() {
		return "ShopCoupons [actid=" + actid + ", all_limit=" + all_limit
				+ ", amount=" + amount + ", branchs=" + branchs
				+ ", card_type=" + card_type + ", cou_num=" + cou_num
				+ ", couid=" + couid + ", couname=" + couname + ", coutype="
				+ coutype + ", day_limit=" + day_limit + ", discount="
				+ discount + ", down_num=" + down_num + ", effect=" + effect
				+ ", expired=" + expired + ", min_amount=" + min_amount
				+ ", pic=" + pic + ", shopid=" + shopid + ", state=" + state
				+ ", transfer=" + transfer + ", updatetime=" + updatetime + "]";
	}
	
}
