/*
 * Holds one coupon owned by a user. The ucp_ fields carry the user-side record: state, final type
 * and amount, card number, bank, and add, effect and expiry times. The remaining fields carry the
 * coupon's own data: id, name, type, amount, discount, validity window, store, logos, picture and
 * activity id. All 28 fields are Strings stored as received, and no accessor parses, validates or
 * derives anything. toString prints every field in alphabetical order, and MyCouponInfo collects
 * these records into a page.
 */
package com.mitevex.coupons.ui.domain;

public class MyCouponDetail {
	/**
	 * This is the id of the user's own copy of the coupon, distinct from couid, which identifies
	 * the coupon itself.
	 */
	private String ucp_id ;
	/**
	 * The status code is kept as text. Its meanings are listed in the block comment below, and
	 * nothing here checks the value against that list.
	 */
	private String ucp_state;
	/**
	 * Read this together with ucp_finalamount. For example, type "2" means that amount is a
	 * discount and type "3" means it is a usage count.
	 */
	private String ucp_finaltype; // ：最终类型代码（1:金额，2:折扣，3:次数，4:面值）
	private String ucp_finalamount; // ：最终金额（提取金额或次数或折扣）
	private String ucp_bankno; // ：卡密卡号
	/**
	 * ucp_bankid and ucp_bankname are stored separately, and nothing ties the name to the id.
	 */
	private String ucp_bankid ;
	private String ucp_bankname ;
	/**
	 * ucp_addtime, ucp_expired and ucp_effect are raw time strings. Nothing parses them here, so
	 * any comparison must convert them first.
	 */
	private String ucp_addtime; // ：添加时间
	private String ucp_expired; // ：过期时间
	private String ucp_effect ; // ：生效时间
	/**
	 * This is the coupon-level amount. The user-level result lives in ucp_finalamount, and this
	 * class never derives one from the other.
	 */
	private String amount ;	// 金额
	private String couid ;
	private String couname;
	/**
	 * This code types the coupon itself, whereas ucp_finaltype types the user's final value; the
	 * two are set independently.
	 */
	private String coutype;
	private String discount ;
	/**
	 * effect and expired belong to the coupon, while ucp_effect and ucp_expired belong to the
	 * user's copy. The two pairs can differ, and nothing here reconciles them.
	 */
	private String effect ;// ：优惠券生效时间，1970表示即时生效
	private String expired ;// ：优惠券过期时间，1970表示永不过其
	private String head_shopid ;
	private String head_shopname ;
	private String logo ;
	private String logo2;
	/**
	 * The row number is text, as in the other list records of this package.
	 */
	private String numrow ;
	private String min_amount ;		// 计算金额
	private String pic; 			// 代金券图片
	private String transfer ;
	private String card_type ;
	private String actid ;			// 促销活动ID
	/**
	 * Despite the plural name this is a single String, and this class never splits it.
	 */
	private String branchs ;
	
	/**
	 * Concatenates all 28 fields in alphabetical order; any field that was never set prints as
	 * "null".
	 */
	@Override
	public String toString() {
		return "MyCouponDetail [actid=" + actid + ", amount=" + amount
				+ ", branchs=" + branchs + ", card_type=" + card_type
				+ ", couid=" + couid + ", couname=" + couname + ", coutype="
				+ coutype + ", discount=" + discount + ", effect=" + effect
				+ ", expired=" + expired + ", head_shopid=" + head_shopid
				+ ", head_shopname=" + head_shopname + ", logo=" + logo
				+ ", logo2=" + logo2 + ", min_amount=" + min_amount
				+ ", numrow=" + numrow + ", pic=" + pic + ", transfer="
				+ transfer + ", ucp_addtime=" + ucp_addtime + ", ucp_bankid="
				+ ucp_bankid + ", ucp_bankname=" + ucp_bankname
				+ ", ucp_bankno=" + ucp_bankno + ", ucp_effect=" + ucp_effect
				+ ", ucp_expired=" + ucp_expired + ", ucp_finalamount="
				+ ucp_finalamount + ", ucp_finaltype=" + ucp_finaltype
				+ ", ucp_id=" + ucp_id + ", ucp_state=" + ucp_state + "]";
	}



	/*
	ucp_id	用户优惠卡ID	9

	ucp_addtime	添加时间	10

	ucp_state	状态（1:生效，2:失效，3:删除，4:已赠送）	2
	ucp_bankno	卡密卡号	12
	ucp_bankid	银行卡ID
	ucp_finaltype	最终类型代码（1:金额，2:折扣，3:次数，4:面值）	16
	ucp_finalamount	最终金额（提取金额或次数或折扣）	4
	ucp_effect	生效时间	10
	ucp_expired	过期时间	10
	couname	缩水宝代金券名称	
	couid	缩水Id
	coutype	促销类型1:通用优惠券,2:折扣,3:代金,4:优惠代金
	logo	logo 大图
	logo2	logo 小图
	*/
	public String getActid() {
		return actid;
	}
	/**
	 * Each setter stores its argument as is, null included, and no setter touches any other field.
	 */
	public void setActid(String actid) {
		this.actid = actid;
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
	public String getTransfer() {
		return transfer;
	}
	public void setTransfer(String transfer) {
		this.transfer = transfer;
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
	public String getUcp_state() {
		return ucp_state;
	}
	public void setUcp_state(String ucp_state) {
		this.ucp_state = ucp_state;
	}
	
	
}
