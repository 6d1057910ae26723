/*
 * Wraps a String-to-String map in one object; the getter returns the stored map itself.
 */
package com.mitevex.coupons.ui.view;

import java.util.HashMap;

public class CacheImgData {
	
	private HashMap<String, String> cache;

	public final HashMap<String, String> getCache() {
		return cache;
	}

	public final void setCache(HashMap<String, String> cache) {
		this.cache = cache;
	}
	
}
