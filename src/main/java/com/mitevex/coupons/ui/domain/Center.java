/*
 * Wraps a list of location strings. getLocat returns the same list object that setLocat stored, so
 * edits made through either reference are shared.
 */
package com.mitevex.coupons.ui.domain;

import java.util.List;

public class Center {
	private List<String> locat;

	public List<String> getLocat() {
		return locat;
	}

	public void setLocat(List<String> locat) {
		this.locat = locat;
	}

	@Override
	public String toString() {
		return "Center [locat=" + locat + "]";
	}
	
	
}
