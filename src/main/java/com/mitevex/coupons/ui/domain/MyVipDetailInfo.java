/*
 * Holds one VIP card of a user in two shapes. One is a set of short fields: discount, allnum,
 * blance, usednum, times and state. The other is the fuller uvc_ set, with state, discount, level,
 * balance, card numbers, points, referrals, bank, name and order id. Store and svc fields sit
 * alongside both. All 34 fields are Strings kept as received, and no accessor converts or
 * validates them or keeps the two sets in step. toString prints every field in alphabetical order.
 */
package com.mitevex.coupons.ui.domain;

public class MyVipDetailInfo {

	/**
	 * This is separate from uvc_discount below; setting one leaves the other as it was.
	 */
	private String discount ;		// 折扣
	/**
	 * Compare this as a string. Parsing "0000" as a number gives 0, which would read as no uses
	 * left rather than as unlimited.
	 */
	private String allnum ;			// 剩余可用次数,0000代表不限次
	/**
	 * blance is kept as text, as is uvc_amount, and the two are not linked here.
	 */
	private String blance ;			// 剩余金额
	/**
	 * Nothing here computes usednum from allnum or the reverse; each is set on its own.
	 */
	private String usednum ;		// 已用次数
	private String updatetime ;		// 最后更新时间
	
	/**
	 * No method in this class performs that check, and the status codes are spelled out only for
	 * uvc_state.
	 */
	private String state ;			// 卡的状态(使用前必须校验)
	
	/**
	 * lasttime, stime and etime are raw strings. Any check against the validity window must parse
	 * them first, because nothing here does.
	 */
	private String lasttime ;		// 最后使用时间
	private String stime ;			// 生效时间
	private String etime ;			// 失效时间
	
	private String recommend ;
	/*
	 	uvc_id	缩水Id
		uvc_state	vip卡状态（0:创建，1:激活，2:锁定，3:停用，4:废弃，5:问题卡，6:无效）	3
		uvc_discount	vip折扣	3
		uvc_level	会员级别(1,普通VIP，2黑卡VIP，3至尊黑卡VIP)	2
		uvc_amount	账户余额	16
		uvc_no	VIP卡号	40
		uvc_cardno	磁条卡号	64
		uvc_buy_point	累计刷卡积分	11
		uvc_sale_point	推荐刷卡积分	11
		uvc_buy_from_user_id	推荐会员	 8
		uvc_sale_to_user_id	被推荐会员	 0
		uvc_bankname	开户银行
		uvc_extra	VIP卡生日
		uvc_extra2	VIP卡型
		uvc_name	名字
		uvc_update_time	更新时间
		uvc_ucpid	存入预付款的优惠券ID
		uvc_ord_id	VIP消费订单号
	 */
	private String uvc_id ;			// 	缩水卡Id
	/**
	 * The codes are kept as text. Locked ("2") and active ("1") are both nonzero, so a nonzero
	 * test cannot single out an active card.
	 */
	private String uvc_state ;		// 	vip卡状态(0:创建， 1:激活，2:锁定，3:停用，4:废弃，5:问题卡，6:无效)
	private String uvc_discount ;	// 	vip折扣
	/**
	 * The level codes are text and are independent of svclevel below.
	 */
	private String uvc_level ;		// 	会员级别(1: 普通 VIP，2黑卡 VIP，3至尊黑卡 VIP)
	private String uvc_amount ;		// 	账户余额
	private String uvc_no ;			// 	VIP 卡号
	/**
	 * uvc_no and uvc_cardno are two different numbers for the same card, and neither is derived
	 * from the other.
	 */
	private String uvc_cardno ;		// 	磁条卡号
	/**
	 * The point totals are strings, and this class never adds buy points and sale points together.
	 */
	private String uvc_buy_point ;	// 	累计刷卡积分
	private String uvc_sale_point ;	// 	推荐刷卡积分
	/**
	 * uvc_buy_from_user_id and uvc_sale_to_user_id point in opposite directions of a referral and
	 * are set independently.
	 */
	private String uvc_buy_from_user_id ;	// 推荐会员
	private String uvc_sale_to_user_id ;	// 被推荐会员
	private String uvc_bankname ;	// 	开户银行 
	private String uvc_extra ;		// 	VIP 卡生日
	private String uvc_extra2 ;		// 	VIP 卡型 
	private String uvc_name ;		// 	名字
	private String uvc_update_time;	// 更新时间
	/**
	 * This coupon id is plain text; nothing in this class looks it up as a coupon record.
	 */
	private String uvc_ucpid ;		// 存入预付款的优惠券ID
	private String uvc_ord_id ;		// VIP消费订单号
	private String numrow ;
	/**
	 * The store id is text. The svc fields below carry separate store data and are not kept in
	 * line with it.
	 */
	private String head_shopid ;	// 	店铺ID
	private String svcid ;		//高级版VIP关联的卡ID
	private String svclevel ;	//高级版VIP级别
	private String svclogo ;	
	private String svcshopname ;	//高级版VIP所属店铺名称
	

	
	
	/**
	 * The accessors appear in alphabetical order, and each getter returns its field, which stays
	 * null until it is set.
	 */
	public String getAllnum() {
		return allnum;
	}
	public void setAllnum(String allnum) {
		this.allnum = allnum;
	}
	public String getBlance() {
		return blance;
	}
	public void setBlance(String blance) {
		this.blance = blance;
	}
	public String getDiscount() {
		return discount;
	}
	public void setDiscount(String discount) {
		this.discount = discount;
	}
	public String getEtime() {
		return etime;
	}
	public void setEtime(String etime) {
		this.etime = etime;
	}
	public String getHead_shopid() {
		return head_shopid;
	}
	public void setHead_shopid(String head_shopid) {
		this.head_shopid = head_shopid;
	}
	public String getLasttime() {
		return lasttime;
	}
	public void setLasttime(String lasttime) {
		this.lasttime = lasttime;
	}
	public String getNumrow() {
		return numrow;
	}
	public void setNumrow(String numrow) {
		this.numrow = numrow;
	}
	public String getRecommend() {
		return recommend;
	}
	public void setRecommend(String recommend) {
		this.recommend = recommend;
	}
	public String getState() {
		return state;
	}
	public void setState(String state) {
		this.state = state;
	}
	public String getStime() {
		return stime;
	}
	public void setStime(String stime) {
		this.stime = stime;
	}
	
	
	public String getSvcid() {
		return svcid;
	}
	public void setSvcid(String svcid) {
		this.svcid = svcid;
	}
	public String getSvclevel() {
		return svclevel;
	}
	public void setSvclevel(String svclevel) {
		this.svclevel = svclevel;
	}
	public String getSvclogo() {
		return svclogo;
	}
	public void setSvclogo(String svclogo) {
		this.svclogo = svclogo;
	}
	public String getSvcshopname() {
		return svcshopname;
	}
	public void setSvcshopname(String svcshopname) {
		this.svcshopname = svcshopname;
	}
	public String getUpdatetime() {
		return updatetime;
	}
	public void setUpdatetime(String updatetime) {
		this.updatetime = updatetime;
	}
	public String getUsednum() {
		return usednum;
	}
	public void setUsednum(String usednum) {
		this.usednum = usednum;
	}
	public String getUvc_amount() {
		return uvc_amount;
	}
	public void setUvc_amount(String uvc_amount) {
		this.uvc_amount = uvc_amount;
	}
	public String getUvc_bankname() {
		return uvc_bankname;
	}
	public void setUvc_bankname(String uvc_bankname) {
		this.uvc_bankname = uvc_bankname;
	}
	public String getUvc_buy_from_user_id() {
		return uvc_buy_from_user_id;
	}
	public void setUvc_buy_from_user_id(String uvc_buy_from_user_id) {
		this.uvc_buy_from_user_id = uvc_buy_from_user_id;
	}
	public String getUvc_buy_point() {
		return uvc_buy_point;
	}
	public void setUvc_buy_point(String uvc_buy_point) {
		this.uvc_buy_point = uvc_buy_point;
	}
	public String getUvc_cardno() {
		return uvc_cardno;
	}
	public void setUvc_cardno(String uvc_cardno) {
		this.uvc_cardno = uvc_cardno;
	}
	public String getUvc_discount() {
		return uvc_discount;
	}
	public void setUvc_discount(String uvc_discount) {
		this.uvc_discount = uvc_discount;
	}
	public String getUvc_extra() {
		return uvc_extra;
	}
	public void setUvc_extra(String uvc_extra) {
		this.uvc_extra = uvc_extra;
	}
	public String getUvc_extra2() {
		return uvc_extra2;
	}
	public void setUvc_extra2(String uvc_extra2) {
		this.uvc_extra2 = uvc_extra2;
	}
	public String getUvc_id() {
		return uvc_id;
	}
	public void setUvc_id(String uvc_id) {
		this.uvc_id = uvc_id;
	}
	public String getUvc_level() {
		return uvc_level;
	}
	public void setUvc_level(String uvc_level) {
		this.uvc_level = uvc_level;
	}
	public String getUvc_name() {
		return uvc_name;
	}
	public void setUvc_name(String uvc_name) {
		this.uvc_name = uvc_name;
	}
	public String getUvc_no() {
		return uvc_no;
	}
	public void setUvc_no(String uvc_no) {
		this.uvc_no = uvc_no;
	}
	public String getUvc_ord_id() {
		return uvc_ord_id;
	}
	public void setUvc_ord_id(String uvc_ord_id) {
		this.uvc_ord_id = uvc_ord_id;
	}
	public String getUvc_sale_point() {
		return uvc_sale_point;
	}
	public void setUvc_sale_point(String uvc_sale_point) {
		this.uvc_sale_point = uvc_sale_point;
	}
	public String getUvc_sale_to_user_id() {
		return uvc_sale_to_user_id;
	}
	public void setUvc_sale_to_user_id(String uvc_sale_to_user_id) {
		this.uvc_sale_to_user_id = uvc_sale_to_user_id;
	}
	public String getUvc_state() {
		return uvc_state;
	}
	public void setUvc_state(String uvc_state) {
		this.uvc_state = uvc_state;
	}
	public String getUvc_ucpid() {
		return uvc_ucpid;
	}
	public void setUvc_ucpid(String uvc_ucpid) {
		this.uvc_ucpid = uvc_ucpid;
	}
	public String getUvc_update_time() {
		return uvc_update_time;
	}
	public void setUvc_update_time(String uvc_update_time) {
		this.uvc_update_time = uvc_update_time;
	}
	/**
	 * Prints all 34 fields alphabetically; any field that was never set shows as "null".
	 */
	@Override
	public String toString() {
		return "MyVipDetailInfo [allnum=" + allnum + ", blance=" + blance
				+ ", discount=" + discount + ", etime=" + etime
				+ ", head_shopid=" + head_shopid + ", lasttime=" + lasttime
				+ ", numrow=" + numrow + ", recommend=" + recommend
				+ ", state=" + state + ", stime=" + stime + ", svcid=" + svcid
				+ ", svclevel=" + svclevel + ", svclogo=" + svclogo
				+ ", svcshopname=" + svcshopname + ", updatetime="
				+ updatetime + ", usednum=" + usednum + ", uvc_amount="
				+ uvc_amount + ", uvc_bankname=" + uvc_bankname
				+ ", uvc_buy_from_user_id=" + uvc_buy_from_user_id
				+ ", uvc_buy_point=" + uvc_buy_point + ", uvc_cardno="
				+ uvc_cardno + ", uvc_discount=" + uvc_discount
				+ ", uvc_extra=" + uvc_extra + ", uvc_extra2=" + uvc_extra2
				+ ", uvc_id=" + uvc_id + ", uvc_level=" + uvc_level
				+ ", uvc_name=" + uvc_name + ", uvc_no=" + uvc_no
				+ ", uvc_ord_id=" + uvc_ord_id + ", uvc_sale_point="
				+ uvc_sale_point + ", uvc_sale_to_user_id="
				+ uvc_sale_to_user_id + ", uvc_state=" + uvc_state
				+ ", uvc_ucpid=" + uvc_ucpid + ", uvc_update_time="
				+ uvc_update_time + "]";
	}



}
