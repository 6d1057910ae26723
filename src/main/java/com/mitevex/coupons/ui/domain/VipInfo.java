/*
 * Holds one VIP card as sixteen String fields: balance, discount, use counts, validity start and
 * end, level, logo path, owning shop and update times. Getters and setters store and return values
 * unchanged, and toString prints all sixteen in declaration order. No method parses the numbers or
 * times, so any check on balance, validity or counts has to convert the strings first and handle
 * null.
 */
package com.mitevex.coupons.ui.domain;

/**
 * 
 * VIP卡，vip卡列表
 *
 */
public class VipInfo {

	/**
	 * Counts are held as text, so Integer.parseInt is needed before arithmetic, and it throws
	 * NumberFormatException on null or non-digit input.
	 */
	private String allnum;// :累计可用次数 3,
	
	private String blance;// :卡上余额 97.55,
	
	/**
	 * Balance and discount samples carry decimals such as 97.55, which float and double cannot
	 * hold exactly, so money math on them is exact only through BigDecimal.
	 */
	private String discount;// :折扣 0.9,
	
	/**
	 * Times are digit strings in the notes; comparing two of them as strings matches numeric order
	 * only when both have the same number of digits.
	 */
	private String etime;// :有效期结束时间 1559457600,
	
	private String head_shopid;// :VIP卡商家ID
	
	private String lasttime;// :上次使用时间 1469505182,
	
	private String numrow;
	
	private String recommend;// :推荐码
	
	private String state;// :状态 1,
	
	private String stime;// :有效期开始时间 1464364800,
	
	private String svcid;// :卡号
	
	private String svclevel;// :等级 0,
	
	private String svclogo;// :"图片路径",
	
	private String svcshopname;// :卡所属商家名
	
	private String updatetime;// :更新时间 1468399812,
	
	private String usednum;// :已用次数 2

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

	/**
	 * Unset fields print as null.
	 */
	@Override
	public String toString() {
		return "VipInfo [allnum=" + allnum + ", blance=" + blance
				+ ", discount=" + discount + ", etime=" + etime
				+ ", head_shopid=" + head_shopid + ", lasttime=" + lasttime
				+ ", numrow=" + numrow + ", recommend=" + recommend
				+ ", state=" + state + ", stime=" + stime + ", svcid=" + svcid
				+ ", svclevel=" + svclevel + ", svclogo=" + svclogo
				+ ", svcshopname=" + svcshopname + ", updatetime=" + updatetime
				+ ", usednum=" + usednum + "]";
	}

	
	
}
