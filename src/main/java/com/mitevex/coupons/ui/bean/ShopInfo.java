/*
 * Holds one shop record as thirty-one String fields, with getters that return them, setters that
 * overwrite them without checks, and a toString that prints all of them in declaration order.
 * Coordinates, counts and scores stay as text, so mapping, sorting or summing needs them parsed
 * first, and any field never set reads back as null.
 */
package com.mitevex.coupons.ui.bean;

/**
 * The block comment below covers only part of the fields. clsid, clsname, head_shopid, hours, lat,
 * lng, logo2, numrow and recommend_reason are declared here too.
 */
public class ShopInfo {
	/*
	 * shopid：id
    	shopname：名称
    	range：适用场景
    	logo：logo地址
    	area：商区
    	city：所在城市
    	county：所在区县
    	province：所在省份
    	bus：公交
    	address：地址
    	tel：电话
    	fans：粉丝数
    	point_num：打筹数
    	impression_point：印象标签数
    	comment_num：点评数
    	coupon_num：上线优惠券数
    	tuangou_num：上线团购数
    	vipcard_num：上线会员卡数
    	tag_bank：当前门店所有银行标签(以逗号分隔)
    	avg：平均分
    	recommend：是否推荐
    	update_time：更新时间
	 */
	private String address;//	地址	
	private String area;//	商区	
	/**
	 * avg stays text, and the class never checks that it is numeric. Float.parseFloat turns "4.5"
	 * into 4.5 but throws on non-numeric text.
	 */
	private String avg;//	用户平均评分	
	private String bus;//	公交	
	private String city;//	所在城市	
	private String clsid;//	分类id	
	private String clsname;//	分类名称	
	/**
	 * comment_num, coupon_num, fans, impression_point, point_num, tuangou_num and vipcard_num are
	 * counts held as strings, so a text sort puts "100" before "99"; parse them before ordering or
	 * adding.
	 */
	private String comment_num;//	用户点评数	
	private String county;//	所在区县	
	private String coupon_num;//	上线优惠券数	
	private String fans;//	粉丝数	
	private String head_shopid;//	总店id	
	/**
	 * Opening hours are stored as free text with no parsing, so the class cannot say whether the
	 * shop is open at a given time.
	 */
	private String hours;//	营业时间	
	private String impression_point;//	印象标签数	
	/**
	 * lat and lng are separate strings that nothing keeps set together, so one may be null while
	 * the other has a value. Double.parseDouble throws NullPointerException on null and
	 * NumberFormatException on "", so check both before placing the shop on a map.
	 */
	private String lat;//	当前门店纬度	
	private String lng;//	当前门店经度	
	private String logo;//	logo地址	
	private String logo2;//	商家logo（适应retina屏）	
	private String numrow;//	返回数据行号	
	private String point_num;//	打筹数	
	private String province;//	所在省份	
	private String range;//	适用场景	
	private String recommend;//	是否推荐	
	private String recommend_reason;//	推荐理由	
	private String shopid;//	门店id	
	private String shopname;//	门店名称	
	/**
	 * The bank tags stay one comma-joined string with no splitting or trimming: splitting "A,B" on
	 * "," yields two tags, and a space after a comma stays part of the next tag.
	 */
	private String tag_bank;//	当前门店所有银行标签(以逗号分隔)	
	private String tel;//	总店电话	
	private String tuangou_num;//	上线团购数	
	private String update_time;//	更新时间	
	private String vipcard_num;//	上线会员卡数
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getArea() {
		return area;
	}
	public void setArea(String area) {
		this.area = area;
	}
	public String getAvg() {
		return avg;
	}
	public void setAvg(String avg) {
		this.avg = avg;
	}
	public String getBus() {
		return bus;
	}
	public void setBus(String bus) {
		this.bus = bus;
	}
	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public String getClsid() {
		return clsid;
	}
	public void setClsid(String clsid) {
		this.clsid = clsid;
	}
	public String getClsname() {
		return clsname;
	}
	public void setClsname(String clsname) {
		this.clsname = clsname;
	}
	public String getComment_num() {
		return comment_num;
	}
	public void setComment_num(String comment_num) {
		this.comment_num = comment_num;
	}
	public String getCounty() {
		return county;
	}
	public void setCounty(String county) {
		this.county = county;
	}
	public String getCoupon_num() {
		return coupon_num;
	}
	public void setCoupon_num(String coupon_num) {
		this.coupon_num = coupon_num;
	}
	public String getFans() {
		return fans;
	}
	public void setFans(String fans) {
		this.fans = fans;
	}
	public String getHead_shopid() {
		return head_shopid;
	}
	public void setHead_shopid(String head_shopid) {
		this.head_shopid = head_shopid;
	}
	public String getHours() {
		return hours;
	}
	public void setHours(String hours) {
		this.hours = hours;
	}
	public String getImpression_point() {
		return impression_point;
	}
	public void setImpression_point(String impression_point) {
		this.impression_point = impression_point;
	}
	public String getLat() {
		return lat;
	}
	public void setLat(String lat) {
		this.lat = lat;
	}
	public String getLng() {
		return lng;
	}
	public void setLng(String lng) {
		this.lng = lng;
	}
	public String getLogo() {
		return logo;
	}
	public void setLogo(String logo) {
		this.logo = logo;
	}
	public String getLogo2() {
		return logo2;
	}
	public void setLogo2(String logo2) {
		this.logo2 = logo2;
	}
	public String getNumrow() {
		return numrow;
	}
	public void setNumrow(String numrow) {
		this.numrow = numrow;
	}
	public String getPoint_num() {
		return point_num;
	}
	public void setPoint_num(String point_num) {
		this.point_num = point_num;
	}
	public String getProvince() {
		return province;
	}
	public void setProvince(String province) {
		this.province = province;
	}
	public String getRange() {
		return range;
	}
	public void setRange(String range) {
		this.range = range;
	}
	public String getRecommend() {
		return recommend;
	}
	public void setRecommend(String recommend) {
		this.recommend = recommend;
	}
	public String getRecommend_reason() {
		return recommend_reason;
	}
	public void setRecommend_reason(String recommend_reason) {
		this.recommend_reason = recommend_reason;
	}
	public String getShopid() {
		return shopid;
	}
	public void setShopid(String shopid) {
		this.shopid = shopid;
	}
	public String getShopname() {
		return shopname;
	}
	public void setShopname(String shopname) {
		this.shopname = shopname;
	}
	public String getTag_bank() {
		return tag_bank;
	}
	public void setTag_bank(String tag_bank) {
		this.tag_bank = tag_bank;
	}
	public String getTel() {
		return tel;
	}
	public void setTel(String tel) {
		this.tel = tel;
	}
	public String getTuangou_num() {
		return tuangou_num;
	}
	public void setTuangou_num(String tuangou_num) {
		this.tuangou_num = tuangou_num;
	}
	public String getUpdate_time() {
		return update_time;
	}
	public void setUpdate_time(String update_time) {
		this.update_time = update_time;
	}
	public String getVipcard_num() {
		return vipcard_num;
	}
	public void setVipcard_num(String vipcard_num) {
		this.vipcard_num = vipcard_num;
	}
	/**
	 * The field list here is kept by hand, so a field added to the class but not to this string
	 * will silently be missing from log output. Unset fields print as null.
	 */
	@Override
	public String toString() {
		return "ShopInfo [address=" + address + ", area=" + area + ", avg="
				+ avg + ", bus=" + bus + ", city=" + city + ", clsid=" + clsid
				+ ", clsname=" + clsname + ", comment_num=" + comment_num
				+ ", county=" + county + ", coupon_num=" + coupon_num
				+ ", fans=" + fans + ", head_shopid=" + head_shopid
				+ ", hours=" + hours + ", impression_point=" + impression_point
				+ ", lat=" + lat + ", lng=" + lng + ", logo=" + logo
				+ ", logo2=" + logo2 + ", numrow=" + numrow + ", point_num="
				+ point_num + ", province=" + province + ", range=" + range
				+ ", recommend=" + recommend + ", recommend_reason="
				+ recommend_reason + ", shopid=" + shopid + ", shopname="
				+ shopname + ", tag_bank=" + tag_bank + ", tel=" + tel
				+ ", tuangou_num=" + tuangou_num + ", update_time="
				+ update_time + ", vipcard_num=" + vipcard_num + "]";
	}
	
	
	

}
