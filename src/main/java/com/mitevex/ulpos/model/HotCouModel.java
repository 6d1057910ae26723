package com.mitevex.ulpos.model;

//热门有惠（旧版）
public class HotCouModel {
	private long id;// 优惠券id
	private long idt;// 商户id

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getIdt() {
		return idt;
	}

	public void setIdt(long idt) {
		this.idt = idt;
	}
}
