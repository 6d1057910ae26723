/*
 * Wraps one list of HeadShops under the name headshops; the setter stores the given list reference
 * itself.
 */
package com.mitevex.coupons.ui.domain;

import java.util.List;

public class ShopDetailMore {

	private List<HeadShops> headshops;

	public List<HeadShops> getHeadshops() {
		return headshops;
	}

	public void setHeadshops(List<HeadShops> headshops) {
		this.headshops = headshops;
	}

	
	
}
