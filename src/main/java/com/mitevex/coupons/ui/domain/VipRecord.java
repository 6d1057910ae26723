/*
 * Holds one record as a flat set of String properties, each read and written through its own
 * getter and setter, with no logic, validation or links between them. No constructor is declared,
 * so the implicit no-argument constructor applies and every property starts out null until its
 * setter runs.
 */
package com.mitevex.coupons.ui.domain;

/**
 * No equals, hashCode or toString is declared, so two instances holding the same values are
 * unequal under equals and print in the default Object form.
 */
public class VipRecord {
	/**
	 * Every field is a String, even where a name such as amount or discount suggests a number, so
	 * any arithmetic needs the caller to parse the text first and to handle null or non-numeric
	 * values itself.
	 */
	private String actid;
	private String all_limit;
	private String amount;
	private String avg;
	private String branch_num;
	private String branchs;
	private String card_type;
	private String clsid;
	private String clsname;
	private String comment_num;
	private String cou_num;
	private String couid;
	private String couname;
	private String coupon_num;
	private String coutype;
	private String day_limit;
	private String discount;
	private String down_num;
	private String effect;
	private String expired;
	private String fans;
	private String head_shopid;
	private String head_shopname;
	private String impression_point;
	private String intro;
	private String logo;
	private String logo2;
	private String min_amount;
	private String numrow;
	private String pic;
	private String point_num;
	private String recommend;
	private String score_option;
	private String state;
	private String tag_bank;
	private String transfer;
	private String tuangou_num;
	/**
	 * Nothing ties the ucp_ fields to the unprefixed fields such as effect and expired, so setting
	 * ucp_effect never changes effect, and the reverse also holds.
	 */
	private String ucp_addtime;
	private String ucp_bankid;
	private String ucp_bankname;
	private String ucp_bankno;
	private String ucp_bdstate;
	private String ucp_effect;
	private String ucp_expired;
	private String ucp_extra;
	private String ucp_extra2;
	private String ucp_favoredmoney;
	private String ucp_finalamount;
	private String ucp_finaltype;
	private String ucp_id;
	private String ucp_pnum;
	private String ucp_state;
	private String ucp_usemoney;
	private String ucp_usetime;
	/**
	 * update_time and updatetime are two separate fields with separate accessors; writing one
	 * leaves the other unchanged, so a reader must use the same one the writer filled.
	 */
	private String update_time;
	private String updatetime;
	private String vipcard_num;
	/**
	 * Getters hand back the stored reference as is, which is null for a property that was never
	 * set.
	 */
	public String getActid() {
		return actid;
	}
	/**
	 * Setters store whatever they are given, null or empty text included, with no trimming or
	 * checking.
	 */
	public void setActid(String actid) {
		this.actid = actid;
	}
	/**
	 * Accessor names keep the field's underscore, so JavaBeans introspection derives the property
	 * name all_limit from getAll_limit and setAll_limit; renaming only one side of the pair breaks
	 * that match.
	 */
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
	public String getAvg() {
		return avg;
	}
	public void setAvg(String avg) {
		this.avg = avg;
	}
	public String getBranch_num() {
		return branch_num;
	}
	public void setBranch_num(String branch_num) {
		this.branch_num = branch_num;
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
	/**
	 * Because these values are text, an empty string, null and the text "0" are three distinct
	 * states that a caller has to tell apart itself.
	 */
	public String getComment_num() {
		return comment_num;
	}
	public void setComment_num(String comment_num) {
		this.comment_num = comment_num;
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
	public String getCoupon_num() {
		return coupon_num;
	}
	public void setCoupon_num(String coupon_num) {
		this.coupon_num = coupon_num;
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
	public String getHead_shopname() {
		return head_shopname;
	}
	public void setHead_shopname(String head_shopname) {
		this.head_shopname = head_shopname;
	}
	public String getImpression_point() {
		return impression_point;
	}
	public void setImpression_point(String impression_point) {
		this.impression_point = impression_point;
	}
	public String getIntro() {
		return intro;
	}
	public void setIntro(String intro) {
		this.intro = intro;
	}
	public String getLogo() {
		return logo;
	}
	public void setLogo(String logo) {
		this.logo = logo;
	}
	/**
	 * logo2 is a field of its own, not a second entry of logo; each has its own getter and setter.
	 */
	public String getLogo2() {
		return logo2;
	}
	public void setLogo2(String logo2) {
		this.logo2 = logo2;
	}
	public String getMin_amount() {
		return min_amount;
	}
	public void setMin_amount(String min_amount) {
		this.min_amount = min_amount;
	}
	public String getNumrow() {
		return numrow;
	}
	public void setNumrow(String numrow) {
		this.numrow = numrow;
	}
	public String getPic() {
		return pic;
	}
	public void setPic(String pic) {
		this.pic = pic;
	}
	public String getPoint_num() {
		return point_num;
	}
	public void setPoint_num(String point_num) {
		this.point_num = point_num;
	}
	public String getRecommend() {
		return recommend;
	}
	public void setRecommend(String recommend) {
		this.recommend = recommend;
	}
	public String getScore_option() {
		return score_option;
	}
	public void setScore_option(String score_option) {
		this.score_option = score_option;
	}
	public String getState() {
		return state;
	}
	public void setState(String state) {
		this.state = state;
	}
	public String getTag_bank() {
		return tag_bank;
	}
	public void setTag_bank(String tag_bank) {
		this.tag_bank = tag_bank;
	}
	public String getTransfer() {
		return transfer;
	}
	public void setTransfer(String transfer) {
		this.transfer = transfer;
	}
	public String getTuangou_num() {
		return tuangou_num;
	}
	public void setTuangou_num(String tuangou_num) {
		this.tuangou_num = tuangou_num;
	}
	public String getUcp_addtime() {
		return ucp_addtime;
	}
	public void setUcp_addtime(String ucp_addtime) {
		this.ucp_addtime = ucp_addtime;
	}
	public String getUcp_bankid() {
		return ucp_bankid;
	}
	public void setUcp_bankid(String ucp_bankid) {
		this.ucp_bankid = ucp_bankid;
	}
	public String getUcp_bankname() {
		return ucp_bankname;
	}
	public void setUcp_bankname(String ucp_bankname) {
		this.ucp_bankname = ucp_bankname;
	}
	public String getUcp_bankno() {
		return ucp_bankno;
	}
	public void setUcp_bankno(String ucp_bankno) {
		this.ucp_bankno = ucp_bankno;
	}
	public String getUcp_bdstate() {
		return ucp_bdstate;
	}
	public void setUcp_bdstate(String ucp_bdstate) {
		this.ucp_bdstate = ucp_bdstate;
	}
	public String getUcp_effect() {
		return ucp_effect;
	}
	public void setUcp_effect(String ucp_effect) {
		this.ucp_effect = ucp_effect;
	}
	public String getUcp_expired() {
		return ucp_expired;
	}
	public void setUcp_expired(String ucp_expired) {
		this.ucp_expired = ucp_expired;
	}
	public String getUcp_extra() {
		return ucp_extra;
	}
	public void setUcp_extra(String ucp_extra) {
		this.ucp_extra = ucp_extra;
	}
	/**
	 * ucp_extra2 is likewise independent of ucp_extra, and setting one leaves the other as it was.
	 */
	public String getUcp_extra2() {
		return ucp_extra2;
	}
	public void setUcp_extra2(String ucp_extra2) {
		this.ucp_extra2 = ucp_extra2;
	}
	public String getUcp_favoredmoney() {
		return ucp_favoredmoney;
	}
	public void setUcp_favoredmoney(String ucp_favoredmoney) {
		this.ucp_favoredmoney = ucp_favoredmoney;
	}
	public String getUcp_finalamount() {
		return ucp_finalamount;
	}
	public void setUcp_finalamount(String ucp_finalamount) {
		this.ucp_finalamount = ucp_finalamount;
	}
	public String getUcp_finaltype() {
		return ucp_finaltype;
	}
	public void setUcp_finaltype(String ucp_finaltype) {
		this.ucp_finaltype = ucp_finaltype;
	}
	public String getUcp_id() {
		return ucp_id;
	}
	public void setUcp_id(String ucp_id) {
		this.ucp_id = ucp_id;
	}
	public String getUcp_pnum() {
		return ucp_pnum;
	}
	public void setUcp_pnum(String ucp_pnum) {
		this.ucp_pnum = ucp_pnum;
	}
	public String getUcp_state() {
		return ucp_state;
	}
	public void setUcp_state(String ucp_state) {
		this.ucp_state = ucp_state;
	}
	public String getUcp_usemoney() {
		return ucp_usemoney;
	}
	public void setUcp_usemoney(String ucp_usemoney) {
		this.ucp_usemoney = ucp_usemoney;
	}
	public String getUcp_usetime() {
		return ucp_usetime;
	}
	public void setUcp_usetime(String ucp_usetime) {
		this.ucp_usetime = ucp_usetime;
	}
	public String getUpdate_time() {
		return update_time;
	}
	public void setUpdate_time(String update_time) {
		this.update_time = update_time;
	}
	public String getUpdatetime() {
		return updatetime;
	}
	public void setUpdatetime(String updatetime) {
		this.updatetime = updatetime;
	}
	/**
	 * For bean-style access to see a new property, it needs its own private field plus a matching
	 * getter and setter in the same pattern as this last pair.
	 */
	public String getVipcard_num() {
		return vipcard_num;
	}
	public void setVipcard_num(String vipcard_num) {
		this.vipcard_num = vipcard_num;
	}
	
}
