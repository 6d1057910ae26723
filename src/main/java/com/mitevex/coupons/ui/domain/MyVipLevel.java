/*
 * Plain holder for seven String values describing one level entry, among them couid, discount,
 * level_num, upgrade and degrade, each behind an unchecked getter and setter; nothing here parses
 * or compares them.
 */
package com.mitevex.coupons.ui.domain;

public class MyVipLevel {

	
	private String couid;
	
	private String degrade;
	
	private String discount;
	
	/**
	 * Kept as text, so sorting levels by this value compares strings unless the caller parses it
	 * first; for example "10" sorts before "2".
	 */
	private String level_num;
	
	private String levelname;
	
	private String svcid;
	
	private String upgrade;

	public String getCouid() {
		return couid;
	}

	public void setCouid(String couid) {
		this.couid = couid;
	}

	public String getDegrade() {
		return degrade;
	}

	public void setDegrade(String degrade) {
		this.degrade = degrade;
	}

	public String getDiscount() {
		return discount;
	}

	public void setDiscount(String discount) {
		this.discount = discount;
	}

	public String getLevel_num() {
		return level_num;
	}

	public void setLevel_num(String level_num) {
		this.level_num = level_num;
	}

	public String getLevelname() {
		return levelname;
	}

	public void setLevelname(String levelname) {
		this.levelname = levelname;
	}

	public String getSvcid() {
		return svcid;
	}

	public void setSvcid(String svcid) {
		this.svcid = svcid;
	}

	public String getUpgrade() {
		return upgrade;
	}

	public void setUpgrade(String upgrade) {
		this.upgrade = upgrade;
	}

	/**
	 * Lists all seven fields in declaration order; nulls appear as null.
	 */
	@Override
	public String toString() {
		return "MyVipLevel [couid=" + couid + ", degrade=" + degrade
				+ ", discount=" + discount + ", level_num=" + level_num
				+ ", levelname=" + levelname + ", svcid=" + svcid
				+ ", upgrade=" + upgrade + "]";
	}
	
	
	
}
