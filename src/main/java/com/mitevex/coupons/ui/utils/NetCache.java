/*
 * Downloads an image on a new thread per request, writes it to the file cache named after the
 * URL's hash, decodes it back from that file, stores it in the shared MemoryCache and sends it to
 * the handler. The message has what 0, arg1 set to the caller's position and obj set to the
 * bitmap. On any exception, or when the file does not decode, nothing is sent, so the caller gets
 * no reply for that position.
 */
package com.mitevex.coupons.ui.utils;

import android.graphics.Bitmap;
import android.os.Handler;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 从网络下载图片，存入本地缓存和内存缓存，再通过handler通知：obj为图片，arg1为位置
 */
public class NetCache {
	private Handler mHandler;
	private MemoryCache mMemoryCache;

	public NetCache(Handler handler, MemoryCache memoryCache) {
		mHandler = handler;
		mMemoryCache = memoryCache;
	}

	public void getBitmapFromNet(final String url, final int position) {
		new Thread() {
			public void run() {
				HttpURLConnection conn = null;
				InputStream in = null;
				FileOutputStream fos = null;
				try {
					conn = (HttpURLConnection) new URL(url).openConnection();
					// Only the connect step is bounded, at 5 seconds; no read timeout is set here.
					conn.setConnectTimeout(5000);
					in = conn.getInputStream();
					// Creates the cache folder on first use; the false result when it already
					// exists is ignored.
					new File(Constant.IMAGE_CACHE).mkdirs();
					String path = Constant.IMAGE_CACHE + Constant.getMD5Code(url);
					fos = new FileOutputStream(path);
					byte[] buf = new byte[1024];
					int len;
					while ((len = in.read(buf)) != -1) {
						fos.write(buf, 0, len);
					}
					fos.close();
					in.close();
					conn.disconnect();
					// Decoding from the written file means the memory entry and the disk entry
					// come from the same bytes.
					Bitmap bitmap = Util.getImageFromFile(path);
					if (bitmap != null) {
						mMemoryCache.putBitmap(url, bitmap);
						mHandler.sendMessage(mHandler.obtainMessage(0, position, 0, bitmap));
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Streams are closed here only on failure; the success path has already closed
					// them above.
					closeQuietly(fos);
					closeQuietly(in);
					if (conn != null) {
						conn.disconnect();
					}
				}
			};
		}.start();
	}

	/**
	 * Close errors are swallowed so this cleanup never replaces the exception that got it here.
	 */
	private static void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException ignored) {
			}
		}
	}
}
