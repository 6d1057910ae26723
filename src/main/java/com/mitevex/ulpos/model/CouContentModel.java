package com.mitevex.ulpos.model;

//优惠券
public class CouContentModel {
	private long couid;
	private String couname;
	private long shopid;
	private String shopname;
	private String clsname;// 分类
	private String discount;// 优惠内容
	private int coutype;// 优惠类型，见 AppConstant.COUPONSTYPE
	/**
	 * Both dates are held as strings; no parsing or ordering check is done here.
	 */
	private String effect;// 开始时间
	private String expired;// 结束时间
	private String pic;
	private String logo2;
	private String lat;
	private String lng;
	private int branchs;// 分店数
	private int coupons;// 该商户的优惠券数

	public long getCouid() {
		return couid;
	}

	public void setCouid(long couid) {
		this.couid = couid;
	}

	public String getCouname() {
		return couname;
	}

	public void setCouname(String couname) {
		this.couname = couname;
	}

	public long getShopid() {
		return shopid;
	}

	public void setShopid(long shopid) {
		this.shopid = shopid;
	}

	public String getShopname() {
		return shopname;
	}

	public void setShopname(String shopname) {
		this.shopname = shopname;
	}

	public String getClsname() {
		return clsname;
	}

	public void setClsname(String clsname) {
		this.clsname = clsname;
	}

	public String getDiscount() {
		return discount;
	}

	public void setDiscount(String discount) {
		this.discount = discount;
	}

	public int getCoutype() {
		return coutype;
	}

	public void setCoutype(int coutype) {
		this.coutype = coutype;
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

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getLogo2() {
		return logo2;
	}

	public void setLogo2(String logo2) {
		this.logo2 = logo2;
	}

	public int getBranchs() {
		return branchs;
	}

	public void setBranchs(int branchs) {
		this.branchs = branchs;
	}

	public int getCoupons() {
		return coupons;
	}

	public void setCoupons(int coupons) {
		this.coupons = coupons;
	}

	/**
	 * "" or "null" give 0; text longer than 10 characters is cut to its first 10.
	 */
	public double getLatDouble() {
		return toDouble(lat);
	}

	public double getLngDouble() {
		return toDouble(lng);
	}

	private static double toDouble(String s) {
		// The cut keeps the first 10 chars, so "-122.41941550" (13 chars) gives -122.41941; text
		// that still does not parse throws NumberFormatException.
		return (s != null && !s.equals("") && !s.equals("null"))
				? Double.parseDouble(s.length() > 10 ? s.substring(0, 10) : s) : 0;
	}
}
