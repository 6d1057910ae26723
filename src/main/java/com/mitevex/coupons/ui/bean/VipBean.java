/*
 * Plain mutable holder for five String values keyed by shop and service identifiers, set and read
 * through unchecked getters and setters.
 */
package com.mitevex.coupons.ui.bean;

public class VipBean {

	private String shopid;
	private String levelsnum;
	private String svcid;
	private String svcshopname;
	private String svclogo;
	

	public String getShopid() {
		return shopid;
	}

	public void setShopid(String shopid) {
		this.shopid = shopid;
	}

	public String getSvcid() {
		return svcid;
	}

	public void setSvcid(String svcid) {
		this.svcid = svcid;
	}

	public String getLevelsnum() {
		return levelsnum;
	}

	public void setLevelsnum(String levelsnum) {
		this.levelsnum = levelsnum;
	}

	public String getSvcshopname() {
		return svcshopname;
	}

	public void setSvcshopname(String svcshopname) {
		this.svcshopname = svcshopname;
	}

	public String getSvclogo() {
		return svclogo;
	}

	public void setSvclogo(String svclogo) {
		this.svclogo = svclogo;
	}

	@Override
	public String toString() {
		// Prints svcid before levelsnum, which differs from the declaration order; unset fields
		// appear as null.
		return "VipBean [shopid=" + shopid + ", svcid=" + svcid
				+ ", levelsnum=" + levelsnum + ", svcshopname=" + svcshopname
				+ ", svclogo=" + svclogo + "]";
	}
}
