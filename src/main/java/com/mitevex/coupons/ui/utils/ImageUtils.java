/*
 * Looks up a bitmap by URL in memory, then in LocalCache. Only when both miss does it hand the URL
 * and list position to NetCache, which was given the same MemoryCache and handler.
 */
package com.mitevex.coupons.ui.utils;

import android.graphics.Bitmap;
import android.os.Handler;

public class ImageUtils {
	private NetCache mNetCache;
	private MemoryCache mMemoryCache;

	public ImageUtils(Handler handler) {
		mMemoryCache = new MemoryCache();
		mNetCache = new NetCache(handler, mMemoryCache);
	}

	public Bitmap getImageFromUrl(String imgUrl, int position) {
		Bitmap bitmap = mMemoryCache.getBitmap(imgUrl);
		if (bitmap == null) {
			bitmap = LocalCache.getBitmap(imgUrl);
			if (bitmap == null) {
				// loads asynchronously; the caller is notified through the handler
				mNetCache.getBitmapFromNet(imgUrl, position);
			}
		}
		// Null whenever both caches miss.
		return bitmap;
	}

}
