/*
 * Groups three lists that travel together, heads, levels and shops; the setters keep the caller's
 * list reference rather than a copy, so later changes to that list show through the getters.
 */
package com.mitevex.coupons.ui.domain;

import java.util.List;

public class MyVipMore {

	private List<MyVipHead> heads;
	
	private List<MyVipLevel> levels;
	
	private List<MyVipApplyShop> shops;

	public List<MyVipHead> getHeads() {
		return heads;
	}

	public void setHeads(List<MyVipHead> heads) {
		this.heads = heads;
	}

	public List<MyVipLevel> getLevels() {
		return levels;
	}

	public void setLevels(List<MyVipLevel> levels) {
		this.levels = levels;
	}

	public List<MyVipApplyShop> getShops() {
		return shops;
	}

	public void setShops(List<MyVipApplyShop> shops) {
		this.shops = shops;
	}

	@Override
	public String toString() {
		return "MyVipMore [heads=" + heads + ", levels=" + levels + ", shops="
				+ shops + "]";
	}
	
	
}
