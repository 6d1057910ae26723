/*
 * Holds one row of a coupon listing as plain text. The row covers coupon and activity details, the
 * issuing shop and its head shop, and a set of ucp_ fields for one user's record of that coupon,
 * including bank card and payment values. Every field is a String, so counts, amounts, scores and
 * times arrive and leave as text, and any arithmetic, comparison or date handling must parse them
 * first. Each field has only a getter that returns it and a setter that overwrites it, with no
 * checks, conversion or defaults, so a field that was never set reads back as null.
 */
package com.mitevex.coupons.ui.bean;

/**
 * The class overrides neither toString, equals nor hashCode. Logging an instance prints only the
 * class name and identity hash, and two instances with identical field values are not equal, so a
 * HashSet will not merge them.
 */
public class RecordList {
	private String actid;//	优惠活动id	
	/**
	 * The class does not tie amount to discount: each setter stores its value alone, so any
	 * pairing of the two is kept exactly as given, and a reader has to look at discount to know
	 * how to treat amount.
	 */
	private String amount;//	优惠金额或折扣	
	private String avg;//	用户平均分	
	private String branch_num;//	适用门店数量	
	private String branchs;//	适用门店id	
	private String card_type;//	优惠活动类型	
	private String clsid;//	分类id	
	private String clsname;//	分类名称	
	private String comment_num;//	评论数	
	private String couid;//	优惠券id	
	private String couname;//	优惠券名称	
	/**
	 * coupon_num, comment_num, fans, point_num, tuangou_num and vipcard_num are counts held as
	 * text, so sorting them with compareTo puts "100" before "99"; parse them to numbers before
	 * ordering or summing.
	 */
	private String coupon_num;//	现金券数量	
	private String coutype;//	优惠券类型	
	/**
	 * Nothing restricts discount to Y or N, so lower-case letters, other text or null pass through
	 * unchanged; a check such as "Y".equals(getDiscount()) returns false for all of them, null
	 * included.
	 */
	private String discount;//	是否折扣券，Y折扣，N现金券	
	private String effect;//	优惠券生效时间	
	private String expired;//	优惠券过期时间	
	private String fans;//	关注数	
	private String head_shopid;//	门店所属总店id	
	private String head_shopname;//	门店所属总店名称	
	private String impression_point;//	印象数	
	private String intro;//	总店描述	
	private String logo;//	商家logo	
	private String logo2;//	商家logo（适应retina屏）	
	/**
	 * min_amount is text, so comparing a bill against it as strings goes wrong:
	 * "100".compareTo("20") is negative. Parse it, for example with new BigDecimal, before testing
	 * whether a spend meets it.
	 */
	private String min_amount;//	最小使用金额 (消费满xx元)	
	/**
	 * numrow is a row number kept as text, so ordering rows by it as strings places "10" before
	 * "9".
	 */
	private String numrow;//	返回数据行号	
	private String pic;//	优惠券图片	
	private String point_num;//	积分	
	private String recommend;//	是否推荐	
	private String recommend_reason;//	推荐理由	
	private String score_option;//	用户评论的选项，如“赞，环境不错”等	
	/**
	 * The tag list stays one string and the class does no splitting or trimming: splitting "A,B"
	 * on "," gives two tags, and a space after a comma stays part of the next tag.
	 */
	private String tag_bank;//	银行标签，以','分开	
	private String transfer;//	可否转赠	
	private String tuangou_num;//	团购数量	
	/**
	 * The fields from ucp_addtime to ucp_usetime share the ucp_ prefix and sit flat beside the
	 * coupon and shop fields, with no nested object. effect/expired and ucp_effect/ucp_expired are
	 * separate pairs, so setting one pair leaves the other untouched.
	 */
	private String ucp_addtime;//	优惠券用户收藏时间	
	private String ucp_bankid;//	银行卡id	
	private String ucp_bankname;//	银行名称	
	private String ucp_bankno;//	银行卡号	
	private String ucp_bdstate;//	银行卡绑定状态	
	private String ucp_effect;//	现金券生效时间	
	private String ucp_expired;//	现金券过期时间	
	/**
	 * ucp_favoredmoney, ucp_finalamount and ucp_usemoney are three independent strings. The class
	 * derives none of them from the others, so changing one leaves the other two at their old
	 * values.
	 */
	private String ucp_favoredmoney;//	原现金券金额或折扣	
	private String ucp_finalamount;//	支付时优惠金额	
	private String ucp_finaltype;//	支付方式	
	private String ucp_id;//	用户收藏id	
	private String ucp_ord_id;//	订单id	
	private String ucp_pnum;//	优惠券密码	
	private String ucp_state;//	状态	
	private String ucp_usemoney;//	实际使用金额	
	private String ucp_usetime;//	使用时间	
	/**
	 * update_time is stored exactly as given; the class fixes no date format, so string comparison
	 * orders two times correctly only when both use the same fixed-width layout.
	 */
	private String update_time;//	记录更新时间	
	private String vipcard_num;//	会员卡数量
	/**
	 * Every accessor pair below works the same way: the getter returns the stored reference, and
	 * the setter replaces it, accepting null and empty text alike. No method reads another field,
	 * so setters may be called in any order and any subset may be left unset.
	 */
	public String getActid() {
		return actid;
	}
	public void setActid(String actid) {
		this.actid = actid;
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
	public String getComment_num() {
		return comment_num;
	}
	public void setComment_num(String comment_num) {
		this.comment_num = comment_num;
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
	public String getDiscount() {
		return discount;
	}
	public void setDiscount(String discount) {
		this.discount = discount;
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
	public String getRecommend_reason() {
		return recommend_reason;
	}
	public void setRecommend_reason(String recommend_reason) {
		this.recommend_reason = recommend_reason;
	}
	public String getScore_option() {
		return score_option;
	}
	public void setScore_option(String score_option) {
		this.score_option = score_option;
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
	public String getUcp_ord_id() {
		return ucp_ord_id;
	}
	public void setUcp_ord_id(String ucp_ord_id) {
		this.ucp_ord_id = ucp_ord_id;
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
	public String getVipcard_num() {
		return vipcard_num;
	}
	public void setVipcard_num(String vipcard_num) {
		this.vipcard_num = vipcard_num;
	}
	
}
