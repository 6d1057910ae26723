/*
 * Holds only a list of HotBean items; the list is null until set.
 */
package com.mitevex.coupons.ui.domain;

import java.util.List;

public class HotEventData {
	private List<HotBean> list;
	public List<HotBean> getList() {
		return list;
	}
	public void setList(List<HotBean> list) {
		this.list = list;
	}
	@Override
	public String toString() {
		return "HotEventData [list=" + list + "]";
	}
}
