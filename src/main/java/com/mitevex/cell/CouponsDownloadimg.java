/*
 * Loads images for views from an in-memory soft-reference cache, a local file recorded in MainDb,
 * or the network, and highlights marked runs of text. The instance loaders return a cached image
 * at once, or else null. They then do the slow work on a new thread and pass the result to a
 * Handler created on the calling thread, which fills the cache and calls the supplied callback.
 * loadImageFromUrlByType saves each download to a file and records the URL-to-file row that
 * loadBitmaFromFileOrUrl later reads back.
 */
package com.mitevex.cell;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.widget.ImageView;
import android.widget.TextView;

import com.mitevex.coupons.sqlite.MainDb;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;

public class CouponsDownloadimg {

	/**
	 * Runs on the thread that created the Handler, receiving the image, the target view and the
	 * URL it was requested for.
	 */
	public static interface ImageCallback {
		void imageLoaded(Bitmap bitmap, ImageView imageView, String imag);
	}

	public static interface TextCallback {
		void imageLoaded(Drawable bitmap, TextView imageView, String imag);
	}

	/**
	 * When false, the loaders never touch the network and use only the memory cache or, in
	 * loadBitmaFromFileOrUrl, stored files.
	 */
	private boolean ifOnline = false;
	private Context context;

	private MainDb m_MyDataBaseAdapter;

	public CouponsDownloadimg(boolean ifOnline, Context context,
			MainDb MyDataBaseAdapter) {

		this.ifOnline = ifOnline;
		this.context = context;
		this.m_MyDataBaseAdapter = MyDataBaseAdapter;
	}

	public static Bitmap loadImageFromUrlByType(String url, int type,
			Context mcontext, MainDb MyDataBaseAdapter, int width) {
		URL m;
		InputStream i = null;
		Bitmap bitmap = null;
		OutputStream mOutputStream = null;
		// The original URL is kept because the gateway branch rewrites url, and the database row
		// must be keyed by the address callers later look up.
		final String srcUrl = url;
		try {
			int cnet = YongNetWork.getActiveNet(mcontext);
			switch (cnet) {
			case YongNetWork.WIFI:
			case YongNetWork.CTNET:
			case YongNetWork.CMNET:
			case YongNetWork.UNINET:
			case YongNetWork.NET3G:
				m = new URL(url);
				i = (InputStream) m.getContent();
				break;
			case YongNetWork.CMWAP:
			case YongNetWork.UNIWAP:
			case YongNetWork.WAP3G:// cmwap，经 10.0.0.172 网关转发
				url = url.replace("http://", "");
				int slash = url.indexOf("/");
				String host_right = url.substring(0, slash);
				String newUrl = "http://10.0.0.172" + url.substring(slash);
				m = new URL(newUrl);
				HttpURLConnection connection = (HttpURLConnection) m
						.openConnection();
				connection.setRequestProperty("X-Online-Host", host_right);
				connection.connect();
				i = connection.getInputStream();
				break;
			case YongNetWork.CTWAP:
				java.net.Proxy proxy = new java.net.Proxy(
						java.net.Proxy.Type.HTTP, new InetSocketAddress(
								"10.0.0.200", 80));
				m = new URL(url);
				HttpURLConnection connection1 = (HttpURLConnection) m
						.openConnection(proxy);
				connection1.connect();
				i = connection1.getInputStream();
				break;
			default:
				String proxyHost = android.net.Proxy.getDefaultHost();
				if (proxyHost != null) {
					int port = android.net.Proxy.getDefaultPort();
					java.net.Proxy proxy1 = new java.net.Proxy(
							java.net.Proxy.Type.HTTP, new InetSocketAddress(
									proxyHost, port));
					m = new URL(url);
					HttpURLConnection connection2 = (HttpURLConnection) m
							.openConnection(proxy1);
					connection2.connect();
					i = connection2.getInputStream();
				} else {
					m = new URL(url);
					i = (InputStream) m.getContent();
				}
				break;
			}
			// The extension is whatever follows the last dot of the URL path, so /img/p1.jpg gives
			// jpg; the file name is the current time in milliseconds, which is also stored with
			// the row.
			String full_name = m.getFile();
			String end = full_name.substring(full_name.lastIndexOf(".") + 1,
					full_name.length());

			long filename;
			String filepath = "";

			filename = System.currentTimeMillis();

			filepath = CouponsConstant
					.getFilePath(String.valueOf(filename), end, mcontext);

			// The stream is copied in 1 KB chunks, and both streams are closed and nulled before
			// the database insert, so the cleanup after the catch blocks skips them.
			if (i != null) {
				// 建立本地文件
				CouponsConstant.creatFile(filepath, mcontext);

				mOutputStream = new FileOutputStream(filepath);
				byte[] tempbyte = new byte[1024];
				int length;

				while ((length = i.read(tempbyte, 0, 1024)) != -1) {
					mOutputStream.write(tempbyte, 0, length);
				}
				mOutputStream.close();
				mOutputStream = null;
				i.close();
				i = null;
				MyDataBaseAdapter.insertImgFile(srcUrl, filepath, filename, type);
			}

			// The bitmap is decoded from the saved file rather than from the network stream, with
			// width passed on to the file loader.
			bitmap = CouponsConstant
					.loadBitmapFromFile(filepath, mcontext, width);

		} catch (OutOfMemoryError e) {
			System.gc();
			e.printStackTrace();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (mOutputStream != null)
			try {
				mOutputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		if (i != null) {
			try {
				i.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return bitmap;
	}

	public Bitmap loadBitmaFromFileOrUrl(
			final HashMap<String, SoftReference<Bitmap>> cache,
			final String imageUrl, final ImageView imageView,
			final ImageCallback imageCallback, final int width, final int type) {

		// Tagging the view with its URL lets the Handler skip the callback when the view has since
		// been given another URL, as happens with recycled list rows.
		imageView.setTag(imageUrl);
		if (cache.containsKey(imageUrl)) {
			SoftReference<Bitmap> softReference = cache.get(imageUrl);
			final Bitmap bitmap = softReference.get();

			if (bitmap != null) {

				return bitmap;
			}
		}
		// The Handler is created on the calling thread, so this method must be called from a
		// thread with a Looper, normally the UI thread, and callbacks run there.
		final Handler khandler = new Handler() {
			@Override
			public void handleMessage(Message message) {
				// Images of type 1 are delivered but not kept in the memory cache.
				if (type != 1) {
					cache.put(imageUrl, new SoftReference<Bitmap>((Bitmap) message.obj));
				}
				String tags = (String) imageView.getTag();
				if (imageUrl.equals(tags)) {
					imageCallback.imageLoaded((Bitmap) message.obj, imageView,
							imageUrl);
				}
			}
		};

		new Thread() {
			@Override
			public void run() {
				Bitmap bitmap = null;

				// The stored file is tried first, and the network only when that yields nothing
				// and the instance is online; nothing is posted if both fail, so the callback is
				// then never called.
				String filepath = m_MyDataBaseAdapter.queryImgFile(imageUrl);
				bitmap = CouponsConstant.loadBitmapFromFile(filepath, context,
						width);
				if (bitmap == null && ifOnline) {

					bitmap = loadImageFromUrlByType(imageUrl, type, context,
							m_MyDataBaseAdapter, width);
				}
				if (bitmap != null) {
					Message message = khandler.obtainMessage(0, bitmap);
					khandler.sendMessage(message);
				}
			}

		}.start();

		return null;
	}

	/**
	 * Uses the shared static image cache and fetches straight from the URL, with no file storage
	 * and no network-route handling; it returns null whenever the image is not already cached.
	 */
	public Bitmap loadBitmap(final String imageUrl,
			final ImageView imageView, final ImageCallback imageCallback,
			final int width) {

		// 首先查看缓存，如果没有则联网下载
		if (CouponsConstant.CouponsimageCache.containsKey(imageUrl)) {

			SoftReference<Bitmap> softReference = CouponsConstant.CouponsimageCache
					.get(imageUrl);
			Bitmap bitmap = softReference.get();
			if (bitmap != null) {

				return bitmap;
			}
		}

		if (ifOnline) {
			final Handler khandler = new Handler() {
				@Override
				public void handleMessage(Message message) {
					CouponsConstant.CouponsimageCache.put(imageUrl,
							new SoftReference<Bitmap>((Bitmap) message.obj));
					imageCallback.imageLoaded((Bitmap) message.obj, imageView,
							imageUrl);
				}
			};
			new Thread() {
				@Override
				public void run() {
					Bitmap bitmap = loadImageFromUrl(imageUrl);
					// The message is sent even when the download failed, so the callback can
					// receive a null bitmap.
					Message message = khandler.obtainMessage(0, bitmap);
					khandler.sendMessage(message);
				}

			}.start();
		}
		return null;
	}

	public static Bitmap loadImageFromUrl(String url) {
		URL m;
		InputStream i = null;
		Bitmap bitmap = null;
		try {

			m = new URL(url);
			i = (InputStream) m.getContent();
			bitmap = BitmapFactory.decodeStream(i);
			// If decoding returned null, this line throws; the catch handles it and null is
			// returned.
			System.out.println("zzy" + bitmap.getHeight() + bitmap.getWidth());
		} catch (MalformedURLException e1) {
			e1.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (i != null) {
			try {
				i.close();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
		return bitmap;
	}

	/**
	 * Follows the same flow as loadBitmap but for Drawables, using the separate drawable cache and
	 * a TextView target.
	 */
	public Drawable loadRealDrawable(final String imageUrl,
			final TextView imageView, final TextCallback imageCallback,
			final int width) {

		// 首先查看缓存，如果没有则联网下载
		if (CouponsConstant.CouponsdrawableCache.containsKey(imageUrl)) {

			SoftReference<Drawable> softReference = CouponsConstant.CouponsdrawableCache
					.get(imageUrl);
			Drawable bitmap = softReference.get();
			if (bitmap != null) {

				return bitmap;
			}
		}

		if (ifOnline) {
			final Handler mhandler = new Handler() {
				@Override
				public void handleMessage(Message message) {
					CouponsConstant.CouponsdrawableCache.put(imageUrl,
							new SoftReference<Drawable>((Drawable) message.obj));
					imageCallback.imageLoaded((Drawable) message.obj,
							imageView, imageUrl);
				}
			};
			new Thread() {
				@Override
				public void run() {
					Drawable bitmap = loadDrawableFromUrl(imageUrl);
					Message message = mhandler.obtainMessage(1, bitmap);
					mhandler.sendMessage(message);

				}

			}.start();
		}
		return null;
	}

	public static Drawable loadDrawableFromUrl(String url) {
		URL m;
		InputStream i = null;
		Drawable bitmap = null;
		try {

			m = new URL(url);
			i = (InputStream) m.getContent();
			bitmap = Drawable.createFromStream(i, "src");

		} catch (MalformedURLException e1) {
			e1.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (i != null) {
			try {
				i.close();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
		return bitmap;
	}

	/**
	 * Colors blue each run from strStart through the next strEnd, or to the end of the text when
	 * no strEnd follows. The TextView must hold Spannable text; otherwise the cast fails and
	 * nothing is highlighted.
	 */
	public static void textHighlight2(TextView textView, String strStart,
			String strEnd) {// 动态文本高亮显示
		try {
			Spannable span = (Spannable) textView.getText();
			int start;
			int end;
			String text = textView.getText().toString();
			int pos = 0;
			// Example: the text a[b]c[d with markers [ and ] gets a span from 1 to 4 for [b], then
			// 5 to 7 for [d, which has no closing mark; pos then reaches 7 and the loop ends.
			while (pos < text.length()) {
				end = text.length();
				start = text.indexOf(strStart, pos);
				if (start != -1) {
					end = text.indexOf(strEnd, start + strStart.length());
					if (end != -1) {
						// 调整 end 到结束符之后
						end += strEnd.length();
					} else {
						// 没有结束标记，则高亮显示后面所有内容
						end = text.length();
					}
					pos = end;

				} else {
					// 没有后面的内容了
					pos = text.length();
					// continue skips setSpan because start is -1, and pos at the text length ends
					// the loop.
					continue;
				}
				span.setSpan(new ForegroundColorSpan(Color.BLUE), start, end,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
