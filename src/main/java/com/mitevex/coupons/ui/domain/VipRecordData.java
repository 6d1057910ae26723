/*
 * Holds a list of VipRecord entries; the setter stores the given reference and the getter returns
 * that same reference.
 */
package com.mitevex.coupons.ui.domain;

import java.util.List;

public class VipRecordData {
	private List<VipRecord> list;
	public List<VipRecord> getList() {
		return list;
	}
	public void setList(List<VipRecord> list) {
		this.list = list;
	}
	@Override
	public String toString() {
		return "VipRecordData [list=" + list + "]";
	}
}
