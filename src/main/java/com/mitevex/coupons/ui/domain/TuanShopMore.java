/*
 * Wraps one list of TuanGous named tuangous, stored and returned as the same reference.
 */
package com.mitevex.coupons.ui.domain;

import java.util.List;

public class TuanShopMore {

	private List<TuanGous> tuangous;

	
	public List<TuanGous> getTuangous() {
		return tuangous;
	}

	public void setTuangous(List<TuanGous> tuangous) {
		this.tuangous = tuangous;
	}
	
	
}
