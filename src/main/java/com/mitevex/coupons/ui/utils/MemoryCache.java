/*
 * Keeps decoded bitmaps in an LruCache keyed by URL, bounded to one eighth of the VM's maximum
 * heap, measured in bytes.
 */
package com.mitevex.coupons.ui.utils;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * 图片内存缓存，以图片地址为键
 */
public class MemoryCache {
	private LruCache<String, Bitmap> mCache;

	public MemoryCache() {
		mCache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				// Sizes entries in bytes to match the byte budget above; without this override
				// each entry would count as 1.
				return value.getByteCount();
			}
		};
	}

	public Bitmap getBitmap(String url) {
		return mCache.get(url);
	}

	public void putBitmap(String url, Bitmap bitmap) {
		mCache.put(url, bitmap);
	}
}
