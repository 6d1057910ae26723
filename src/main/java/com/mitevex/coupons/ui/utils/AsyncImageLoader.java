/*
 * Loads images for Android views by URL through three tiers: in-memory maps of soft references, a
 * disk cache under Constant.IMAGE_CACHE where each file is named by CommonUtils.getMD5Code of the
 * URL, and a download on a new thread. The static maps are shared by every instance and are
 * replaced whenever a loader is constructed. Each bitmap loader returns a bitmap at once on a
 * memory or file hit. On a miss it returns null, and a Handler created on the calling thread later
 * passes the downloaded bitmap to the view or callback. Views are matched by an integer tag, so a
 * reused view does not show an image requested for another key, and Drawables take a separate path
 * through imageCache and the ImageLoader task.
 */
package com.mitevex.coupons.ui.utils;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.mitevex.coupons.ui.view.MyImageView;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;

/**
 * This class is used to manage the cache and request the image simultaneously.
 */
public class AsyncImageLoader {

	/**
	 * Drawable cache keyed by URL and filled only by ImageLoader results. Soft references let the
	 * collector clear entries under memory pressure, after which get() yields null and the image
	 * is fetched again.
	 */
	public static HashMap<String, SoftReference<Drawable>> imageCache;
	/**
	 * Bitmap cache keyed by URL (or by file path in getImageFromFile) and used by most loaders.
	 * The corner loader stores rounded bitmaps here under the same URL key, so another loader
	 * asked for that URL gets the rounded version.
	 */
	public static HashMap<String, SoftReference<Bitmap>> imageCache2;
	/**
	 * Bitmap cache for circle-converted head images, kept apart from imageCache2 so the converted
	 * and plain forms of one URL do not overwrite each other.
	 */
	public static HashMap<String, SoftReference<Bitmap>> headCache;

	public interface ImageGetter {
		public Bitmap getImage(Bitmap loadedImage);
	}

	/**
	 * Puts fresh maps in the static fields, so building a second loader drops every cached entry
	 * seen by all instances. It then makes sure the app and image cache directories exist.
	 */
	public AsyncImageLoader() {
		imageCache = new HashMap<String, SoftReference<Drawable>>();
		imageCache2 = new HashMap<String, SoftReference<Bitmap>>();
		headCache = new HashMap<String, SoftReference<Bitmap>>();

		// Image cache initial
		File rootPath = new File(Constant.APP_PATH);
		// If a plain file occupies the path, it is deleted but no directory is made in this call;
		// the directory is created on the next construction.
		if (!rootPath.exists()) {
			rootPath.mkdir();
		} else {
			if (rootPath.isFile()) {
				rootPath.delete();
			}
		}

		// mkdir makes only the last path element, so this succeeds only if its parent already
		// exists.
		File imgCacheDir = new File(Constant.IMAGE_CACHE);
		if (!imgCacheDir.exists()) {
			imgCacheDir.mkdir();
		} else {
			if (imgCacheDir.isFile()) {
				imgCacheDir.delete();
			}
		}
	}

	/**
	 * This method is used to check image whether from cache, local file or
	 * remote.
	 * 
	 * @param imageUrl
	 *            url of the image
	 * @param imageView
	 * @param key
	 *            the tag for the imview
	 * @param canLoad
	 *            whether enable download
	 * @return
	 */
	public Bitmap loadImage(final String imageUrl, final ImageView imageView, final int key, boolean canLoad) {
		// Returns a bitmap only from memory or disk, and the caller must set that result on the
		// view itself. On a miss it returns null; if canLoad is true, a download later sets the
		// image through the handler, and with canLoad false nothing further happens.
		Bitmap tBitmap = null;
		// A null URL or view yields null without touching any cache.
		if (imageUrl == null || imageView == null) {
			return tBitmap;
		}

		// image cache2
		if (imageCache2.containsKey(imageUrl)) {
			SoftReference<Bitmap> softReference = imageCache2.get(imageUrl);
			// The collector may have cleared this reference, and a cleared entry falls through to
			// the disk lookup below.
			tBitmap = softReference.get();
			if (tBitmap != null && !tBitmap.isRecycled()) {
				return tBitmap;
			} else if (tBitmap != null && tBitmap.isRecycled()) {
				imageCache2.remove(imageUrl);
				return null;
			}
		}

		// The no-argument Handler binds to the Looper of the calling thread, so handleMessage runs
		// there and may touch the view. Calling from a thread without a Looper throws.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message message) {
				// The result is cached even when null; such an entry yields null on get(), so
				// later lookups fall through to disk.
				imageCache2.put(imageUrl, new SoftReference<Bitmap>((Bitmap) message.obj));
				// The view tag must be the decimal text of an int, or parseInt throws. A view
				// reused for another key (tag "7" while this request was for 3) keeps its current
				// image, though the bitmap stays cached.
				if (imageView.getTag() != null
						&& Integer.parseInt(imageView.getTag().toString()) == key) {
					
					Bitmap bitmap = (Bitmap) message.obj;
					if (bitmap != null) {
						imageView.setImageBitmap(bitmap);
					}
				}
			}
		};

		// try to get bitmap from local file cache
		tBitmap = Util.getImageFromFile(Constant.IMAGE_CACHE + CommonUtils.getMD5Code(imageUrl));
		// A disk hit is promoted into memory so the next call for this URL returns without file
		// I/O.
		if (tBitmap != null) {
			imageCache2.put(imageUrl, new SoftReference<Bitmap>(tBitmap));
		} else if (canLoad) {
			// Each miss starts its own thread, which saves the response to the disk cache file and
			// then posts the bitmap read back from it to the handler.
			new Thread(new Runnable() {
				@Override
				public void run() {
					Bitmap bitmap = null;
					HttpURLConnection conn = null;
					InputStream in = null;
					FileOutputStream fos = null;
					File file = null;
					boolean complete = false;
					try {
						URL aURL = new URL(imageUrl);
						conn = (HttpURLConnection) aURL
								.openConnection();
						// Connect timeout of 10 seconds; the other bitmap loaders use 5.
						conn.setConnectTimeout(10000);
						conn.setDoInput(true);
						conn.setDoOutput(true);
						in = conn.getInputStream();
						file = new File(Constant.IMAGE_CACHE
								+ CommonUtils.getMD5Code(imageUrl));
						// The file is recreated empty before the response body is copied into it
						// in 1024-byte chunks.
						if (file.exists())
							file.delete();
						file.createNewFile();
						fos = new FileOutputStream(file);
						byte[] buf = new byte[1024];
						while (true) {
							int readBytes = in.read(buf);
							if (readBytes == -1) {
								break;
							}
							fos.write(buf, 0, readBytes);
						}
						fos.flush();
						fos.close();
						// Set once the file is fully written and closed. A failure after this
						// point leaves the file on disk, and a failure before it deletes the
						// partial file in the catch block.
						complete = true;
						in.close();
						conn.disconnect();

						// If nothing usable is read back, the handler caches the null and leaves
						// the view unchanged.
						bitmap = Util.getImageFromFile(file.toString());
						handler.sendMessage(handler.obtainMessage(1, bitmap));
					} catch (Exception e) {
						// Removes a truncated file so a later disk lookup does not read a partial
						// image.
						if (!complete && file != null) {
							file.delete();
						}
						e.printStackTrace();
					} finally {
						// On success the streams were closed already; closing again here covers
						// the exception path.
						closeQuietly(fos);
						closeQuietly(in);
						if (conn != null) {
							conn.disconnect();
						}
					}
				}
			}).start();
		}

		return tBitmap;
	}
	
	/**
	 * Same three-tier lookup as loadImage, with a 10-second connect timeout. When the download
	 * reaches a matching view, scaleType is applied before the bitmap is set. A disk hit returns
	 * the bitmap without changing the view's scale type.
	 */
	public Bitmap loadImageByScaleType(final String imageUrl, final ImageView imageView, final int key, boolean canLoad, final ScaleType scaleType) {
		Bitmap tBitmap = null;
		if (imageUrl == null || imageView == null) {
			return tBitmap;
		}

		// image cache2
		if (imageCache2.containsKey(imageUrl)) {
			SoftReference<Bitmap> softReference = imageCache2.get(imageUrl);
			tBitmap = softReference.get();
			if (tBitmap != null && !tBitmap.isRecycled()) {
				return tBitmap;
			} else if (tBitmap != null && tBitmap.isRecycled()) {
				imageCache2.remove(imageUrl);
				return null;
			}
		}

		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message message) {
				imageCache2.put(imageUrl, new SoftReference<Bitmap>((Bitmap) message.obj));
				if (imageView.getTag() != null
						&& Integer.parseInt(imageView.getTag().toString()) == key) {
					
					Bitmap bitmap = (Bitmap) message.obj;
					if (bitmap != null) {
						// A null scaleType leaves the view's current scale type in place.
						if (scaleType != null) {
							imageView.setScaleType(scaleType);
						}
						imageView.setImageBitmap(bitmap);
					}
				}
			}
		};

		// try to get bitmap from local file cache
		tBitmap = Util.getImageFromFile(Constant.IMAGE_CACHE + CommonUtils.getMD5Code(imageUrl));
		if (tBitmap != null) {
			imageCache2.put(imageUrl, new SoftReference<Bitmap>(tBitmap));
		} else if (canLoad) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					Bitmap bitmap = null;
					HttpURLConnection conn = null;
					InputStream in = null;
					FileOutputStream fos = null;
					try {
						URL aURL = new URL(imageUrl);
						conn = (HttpURLConnection) aURL
								.openConnection();
						conn.setConnectTimeout(10000);
						conn.setDoInput(true);
						conn.setDoOutput(true);
						in = conn.getInputStream();
						File file = new File(Constant.IMAGE_CACHE
								+ CommonUtils.getMD5Code(imageUrl));
						if (file.exists())
							file.delete();
						file.createNewFile();
						fos = new FileOutputStream(file);
						byte[] buf = new byte[1024];
						while (true) {
							int readBytes = in.read(buf);
							if (readBytes == -1) {
								break;
							}
							fos.write(buf, 0, readBytes);
						}
						fos.flush();
						fos.close();
						in.close();
						conn.disconnect();

						bitmap = Util.getImageFromFile(file.toString());
						handler.sendMessage(handler.obtainMessage(1, bitmap));
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						closeQuietly(fos);
						closeQuietly(in);
						if (conn != null) {
							conn.disconnect();
						}
					}
				}
			}).start();
		}

		return tBitmap;
	}

	/**
	 * This method is used to check image whether from cache, local file or
	 * remote.
	 * 
	 * @param imageUrl
	 *            url of the image
	 * @param imageView
	 * @param key
	 *            the tag for the imview
	 * @param canLoad
	 *            whether enable download
	 * @return
	 */
	public Bitmap loadImageForScaleType(final String imageUrl, final ImageView imageView, final int key,
			boolean canLoad, final ScaleType scaleType) {
		// Works like loadImage but with a 5-second connect timeout, and a downloaded bitmap
		// delivered to a matching view is shown with CENTER_CROP.
		Bitmap tBitmap = null;
		if (imageUrl == null || imageView == null) {
			return tBitmap;
		}

		// image cache2
		if (imageCache2.containsKey(imageUrl)) {
			SoftReference<Bitmap> softReference = imageCache2.get(imageUrl);
			tBitmap = softReference.get();
			if (tBitmap != null && !tBitmap.isRecycled()) {
				return tBitmap;
			} else if (tBitmap != null && tBitmap.isRecycled()) {
				imageCache2.remove(imageUrl);
				return null;
			}
		}

		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message message) {
				imageCache2.put(imageUrl, new SoftReference<Bitmap>((Bitmap) message.obj));
				if (imageView.getTag() != null
						&& Integer.parseInt(imageView.getTag().toString()) == key) {
					
					Bitmap bitmap = (Bitmap) message.obj;
					if (bitmap != null) {
						imageView.setImageBitmap(bitmap);
						// CENTER_CROP is set after the bitmap, replacing whatever scale type the
						// view had; on the disk-hit path the scale type is left to the caller.
						imageView.setScaleType(ScaleType.CENTER_CROP);
					}
				}
			}
		};

		// try to get bitmap from local file cache
		tBitmap = Util.getImageFromFile(Constant.IMAGE_CACHE + CommonUtils.getMD5Code(imageUrl));
		if (tBitmap != null) {
			imageCache2.put(imageUrl, new SoftReference<Bitmap>(tBitmap));
		} else if (canLoad) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					Bitmap bitmap = null;
					HttpURLConnection conn = null;
					InputStream in = null;
					FileOutputStream fos = null;
					try {
						URL aURL = new URL(imageUrl);
						conn = (HttpURLConnection) aURL
								.openConnection();
						conn.setConnectTimeout(5000);
						conn.setDoInput(true);
						conn.setDoOutput(true);
						in = conn.getInputStream();
						File file = new File(Constant.IMAGE_CACHE
								+ CommonUtils.getMD5Code(imageUrl));
						if (file.exists())
							file.delete();
						file.createNewFile();
						fos = new FileOutputStream(file);
						byte[] buf = new byte[1024];
						while (true) {
							int readBytes = in.read(buf);
							if (readBytes == -1) {
								break;
							}
							fos.write(buf, 0, readBytes);
						}
						fos.flush();
						fos.close();
						in.close();
						conn.disconnect();

						bitmap = Util.getImageFromFile(file.toString());
						handler.sendMessage(handler.obtainMessage(1, bitmap));
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						closeQuietly(fos);
						closeQuietly(in);
						if (conn != null) {
							conn.disconnect();
						}
					}
				}
			}).start();
		}

		return tBitmap;
	}

	/**
	 * This method is used to check image whether from cache, local file or
	 * remote, it can convert to corner image.
	 * 
	 * @param imageUrl
	 *            url of the image
	 * @param imageView
	 * @param key
	 *            the tag for the imview
	 * @param callBack
	 *            the callback for the loaded image
	 * @return
	 */
	public Bitmap loadCornerImage(final String imageUrl, final ImageView imageView, final int key,
			final ImageCallback callBack) {
		// Unlike the canLoad variants, a disk miss always starts a download. Results go to
		// callBack.imageLoaded(Bitmap) rather than to the view, and the view serves only for the
		// tag check.
		Bitmap tBitmap = null;
		if (imageUrl == null || imageView == null) {
			return tBitmap;
		}

		// image cache2
		if (imageCache2.containsKey(imageUrl)) {
			SoftReference<Bitmap> softReference = imageCache2.get(imageUrl);
			tBitmap = softReference.get();
			if (tBitmap != null) {
				return tBitmap;
			}
		}

		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message message) {
				imageCache2.put(imageUrl, new SoftReference<Bitmap>((Bitmap) message.obj));
				if (imageView.getTag() != null
						&& Integer.parseInt(imageView.getTag().toString()) == key) {
					
					Bitmap bitmap = (Bitmap) message.obj;
					if (bitmap != null) {
						// callBack must be non-null here; it is called on the thread that created
						// the handler.
						callBack.imageLoaded(bitmap);
					}
				}
			}
		};

		// try to get bitmap from local file cache
		tBitmap = Util.getImageFromFile(Constant.IMAGE_CACHE + CommonUtils.getMD5Code(imageUrl));
		if (tBitmap != null) {
			// Corners are rounded with the argument 15 on every disk read, because the file keeps
			// the unrounded download; only the rounded copy goes into memory.
			tBitmap = Util.toRoundCorner(tBitmap, 15);
			imageCache2.put(imageUrl, new SoftReference<Bitmap>(tBitmap));
		} else {
			new Thread(new Runnable() {
				@Override
				public void run() {
					Bitmap bitmap = null;
					HttpURLConnection conn = null;
					InputStream in = null;
					FileOutputStream fos = null;
					try {
						URL aURL = new URL(imageUrl);
						conn = (HttpURLConnection) aURL
								.openConnection();
						conn.setConnectTimeout(5000);
						conn.setDoInput(true);
						conn.setDoOutput(true);
						in = conn.getInputStream();
						File file = new File(Constant.IMAGE_CACHE
								+ CommonUtils.getMD5Code(imageUrl));
						if (file.exists())
							file.delete();
						file.createNewFile();
						fos = new FileOutputStream(file);
						byte[] buf = new byte[1024];
						while (true) {
							int readBytes = in.read(buf);
							if (readBytes == -1) {
								break;
							}
							fos.write(buf, 0, readBytes);
						}
						fos.flush();
						fos.close();
						in.close();
						conn.disconnect();

						// convert to corner image
						bitmap = Util.getImageFromFile(file.toString());
						// The rounded copy is what the handler caches and passes to callBack,
						// matching the disk-hit path.
						bitmap = Util.toRoundCorner(bitmap, 15);
						handler.sendMessage(handler.obtainMessage(1, bitmap));
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						closeQuietly(fos);
						closeQuietly(in);
						if (conn != null) {
							conn.disconnect();
						}
					}
				}
			}).start();
		}

		return tBitmap;
	}

	/**
	 * This method is used to check image whether from cache, local file or
	 * remote.
	 * 
	 * @param imageUrl
	 *            url of the image
	 * @param callBack
	 *            the callback for the imview
	 * @return
	 */
	public Bitmap loadImage(final String imageUrl, final ImageCallback callBack) {
		// Callback-only variant with no view or key. A disk hit is returned without being put in
		// imageCache2, and a downloaded bitmap reaches only callBack, never a cache map, while a
		// disk miss always starts a download.
		Bitmap tBitmap;

		// image cache2
		if (imageCache2.containsKey(imageUrl)) {
			SoftReference<Bitmap> softReference = imageCache2.get(imageUrl);
			tBitmap = softReference.get();
			if (tBitmap != null) {
				return tBitmap;
			}
		}

		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message message) {
				Bitmap bitmap = (Bitmap) message.obj;
				// With a null callBack, a download still fills the disk cache but nothing is
				// notified.
				if (bitmap != null && callBack != null) {
					callBack.imageLoaded(bitmap);
				}
			}
		};

		// try to get bitmap from local file cache
		tBitmap = Util.getImageFromFile(Constant.IMAGE_CACHE + CommonUtils.getMD5Code(imageUrl));
		if (tBitmap == null) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					Bitmap bitmap = null;
					HttpURLConnection conn = null;
					InputStream in = null;
					FileOutputStream fos = null;
					try {
						URL aURL = new URL(imageUrl);
						conn = (HttpURLConnection) aURL
								.openConnection();
						conn.setConnectTimeout(5000);
						conn.setDoInput(true);
						conn.setDoOutput(true);
						in = conn.getInputStream();
						File file = new File(Constant.IMAGE_CACHE
								+ CommonUtils.getMD5Code(imageUrl));
						if (file.exists())
							file.delete();
						file.createNewFile();
						fos = new FileOutputStream(file);
						byte[] buf = new byte[1024];
						while (true) {
							int readBytes = in.read(buf);
							if (readBytes == -1) {
								break;
							}
							fos.write(buf, 0, readBytes);
						}
						fos.flush();
						fos.close();
						in.close();
						conn.disconnect();

						bitmap = Util.getImageFromFile(file.toString());
						handler.sendMessage(handler.obtainMessage(1, bitmap));
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						closeQuietly(fos);
						closeQuietly(in);
						if (conn != null) {
							conn.disconnect();
						}
					}
				}
			}).start();
		}

		return tBitmap;
	}

	/**
	 * Get images from cache
	 * 
	 * @param imageUrl
	 * @return
	 */
	public Bitmap getImageFromCache(String imageUrl) {
		// Memory-only lookup that returns the cached bitmap, or null when the URL is absent or its
		// reference was cleared; it never reads disk.
		Bitmap bitmap = null;

		if (imageUrl != null && imageCache2.containsKey(imageUrl)) {
			SoftReference<Bitmap> softReference = imageCache2.get(imageUrl);
			bitmap = softReference.get();
			if (bitmap != null && !bitmap.isRecycled()) {
			}
		}

		return bitmap;
	}

	/**
	 * Get images from SD card file
	 * 
	 * @param imagePath
	 * @return
	 */
	public Bitmap getImageFromFile(String imagePath) {
		// Checks imageCache2 using the path itself as key, then reads the file through
		// Util.getImageFromFile. The file result is not added to the map, so repeated calls reread
		// the file unless something else caches it under that path.
		Bitmap bitmap = null;

		if (imagePath != null) {
			if (imageCache2.containsKey(imagePath)) {
				SoftReference<Bitmap> softReference = imageCache2
						.get(imagePath);
				bitmap = softReference.get();
				// A recycled cached bitmap falls through to a fresh read of the file.
				if (bitmap != null && !bitmap.isRecycled()) {
					return bitmap;
				}
			}

			bitmap = Util.getImageFromFile(imagePath);
		}

		return bitmap;
	}

	/**
	 * Load image for circle imageview.
	 * 
	 * @param imageUrl
	 * @param imageView
	 * @param key
	 * @param canLoad
	 * @return
	 */
	public Bitmap loadImageForCircleView(final String imageUrl, final MyImageView imageView, final int key, boolean canLoad) {
		// Same flow as loadImage with a 5-second timeout, but a downloaded bitmap goes to
		// MyImageView.setBmp on a tag match. The bitmap cached and returned is the one read from
		// disk, unchanged.
		Bitmap tBitmap = null;
		if (imageUrl == null || imageView == null) {
			return tBitmap;
		}

		// image cache2
		if (imageCache2.containsKey(imageUrl)) {
			SoftReference<Bitmap> softReference = imageCache2.get(imageUrl);
			tBitmap = softReference.get();
			if (tBitmap != null) {
				return tBitmap;
			}
		}

		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message message) {
				imageCache2.put(imageUrl, new SoftReference<Bitmap>((Bitmap) message.obj));
				if (imageView.getTag() != null
						&& Integer.parseInt(imageView.getTag().toString()) == key) {
					
					Bitmap bitmap = (Bitmap) message.obj;
					if (bitmap != null) {
						imageView.setBmp(bitmap);
					}
				}
			}
		};

		// try to get bitmap from local file cache
		tBitmap = Util.getImageFromFile(Constant.IMAGE_CACHE + CommonUtils.getMD5Code(imageUrl));
		if (tBitmap != null) {
			imageCache2.put(imageUrl, new SoftReference<Bitmap>(tBitmap));
		} else if (canLoad) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					Bitmap bitmap = null;
					HttpURLConnection conn = null;
					InputStream in = null;
					FileOutputStream fos = null;
					try {
						URL aURL = new URL(imageUrl);
						conn = (HttpURLConnection) aURL
								.openConnection();
						conn.setConnectTimeout(5000);
						conn.setDoInput(true);
						conn.setDoOutput(true);
						in = conn.getInputStream();
						File file = new File(Constant.IMAGE_CACHE
								+ CommonUtils.getMD5Code(imageUrl));
						if (file.exists())
							file.delete();
						file.createNewFile();
						fos = new FileOutputStream(file);
						byte[] buf = new byte[1024];
						while (true) {
							int readBytes = in.read(buf);
							if (readBytes == -1) {
								break;
							}
							fos.write(buf, 0, readBytes);
						}
						fos.flush();
						fos.close();
						in.close();
						conn.disconnect();

						bitmap = Util.getImageFromFile(file.toString());
						handler.sendMessage(handler.obtainMessage(1, bitmap));
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						closeQuietly(fos);
						closeQuietly(in);
						if (conn != null) {
							conn.disconnect();
						}
					}
				}
			}).start();
		}

		return tBitmap;
	}
	
	/**
	 * Load head image for head cache.
	 * 
	 * @param imageUrl
	 * @param imageView
	 * @param imgSize
	 * @param key
	 * @param canLoad
	 * @return
	 */
	public Bitmap loadImageForHeadCache(final String imageUrl, final ImageView imageView, final int imgSize, final int key, boolean canLoad) {
		// Uses headCache instead of imageCache2 and passes each bitmap through Util.circleBitmap
		// with imgSize for both size arguments (imgSize 80 gives 80, 80) before caching or showing
		// it. The key ignores imgSize, so a second call for one URL with another size returns the
		// bitmap made for the first size.
		Bitmap bitmap = null;
		if (imageUrl == null || imageView == null) {
			return bitmap;
		}

		// head cache
		if (headCache.containsKey(imageUrl)) {
			SoftReference<Bitmap> softReference = headCache.get(imageUrl);
			bitmap = softReference.get();
			if (bitmap != null && !bitmap.isRecycled()) {
				return bitmap;
			} else if (bitmap != null && bitmap.isRecycled()) {
				// A recycled entry is dropped and null is returned for this call, as in loadImage.
				headCache.remove(imageUrl);
				return null;
			}
		}

		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message message) {
				headCache.put(imageUrl, new SoftReference<Bitmap>((Bitmap) message.obj));
				if (imageView.getTag() != null
						&& Integer.parseInt(imageView.getTag().toString()) == key) {
					
					Bitmap bitmap = (Bitmap) message.obj;
					if (bitmap != null) {
						imageView.setImageBitmap(bitmap);
					}
				}
			}
		};

		// try to get bitmap from local file cache
		bitmap = Util.getImageFromFile(Constant.IMAGE_CACHE + CommonUtils.getMD5Code(imageUrl));
		if (bitmap != null) {
			// The disk file keeps the downloaded image, so this conversion repeats on each disk
			// read that misses headCache.
			bitmap = Util.circleBitmap(bitmap, imgSize, imgSize);
			headCache.put(imageUrl, new SoftReference<Bitmap>(bitmap));
		} else if (canLoad) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					Bitmap bitmap = null;
					HttpURLConnection conn = null;
					InputStream in = null;
					FileOutputStream fos = null;
					try {
						URL aURL = new URL(imageUrl);
						conn = (HttpURLConnection) aURL
								.openConnection();
						conn.setConnectTimeout(5000);
						conn.setDoInput(true);
						conn.setDoOutput(true);
						in = conn.getInputStream();
						File file = new File(Constant.IMAGE_CACHE
								+ CommonUtils.getMD5Code(imageUrl));
						if (file.exists())
							file.delete();
						file.createNewFile();
						fos = new FileOutputStream(file);
						byte[] buf = new byte[1024];
						while (true) {
							int readBytes = in.read(buf);
							if (readBytes == -1) {
								break;
							}
							fos.write(buf, 0, readBytes);
						}
						fos.flush();
						fos.close();
						in.close();
						conn.disconnect();

						bitmap = Util.getImageFromFile(file.toString());
						bitmap = Util.circleBitmap(bitmap, imgSize, imgSize);
						handler.sendMessage(handler.obtainMessage(1, bitmap));
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						closeQuietly(fos);
						closeQuietly(in);
						if (conn != null) {
							conn.disconnect();
						}
					}
				}
			}).start();
		}

		return bitmap;
	}
	
	public Bitmap getImageFromHeadCache(String imageUrl) {
		// Memory-only headCache lookup; it never reads disk or starts a download.
		Bitmap bitmap = null;

		if (imageUrl != null && headCache.containsKey(imageUrl)) {
			SoftReference<Bitmap> softReference = headCache.get(imageUrl);
			bitmap = softReference.get();
			if (bitmap != null && !bitmap.isRecycled()) {
			}
		}

		return bitmap;
	}

	public Drawable loadDrawable(final String imageUrl,
			final ImageCallback imageCallback, final int key, boolean canLoad) {
		// Drawables skip the disk cache. On a miss with canLoad true, an ImageLoader task fetches
		// the URL and reports through imageCallback.imageLoaded(Drawable, key) on the UI thread. A
		// miss always returns null, so the caller receives the image only through the callback.
		if (imageCache.containsKey(imageUrl)) {
			SoftReference<Drawable> softReference = imageCache.get(imageUrl);
			Drawable drawable = softReference.get();
			if (drawable != null) {
				return drawable;
			}
		}

		if (canLoad) {
			new ImageLoader(key, imageCallback).execute(imageUrl);
		}

		return null;
	}

	/**
	 * Synchronous GET with a 5-second connect timeout that reads the body straight into a Drawable
	 * without touching any cache or disk. It blocks, so on Android it must run off the main
	 * thread, where network access throws.
	 */
	public static Drawable loadImageFromUrl(String url) {
		InputStream is = null;
		HttpURLConnection conn = null;

		try {
			URL targetUrl = new URL(url);
			conn = (HttpURLConnection) targetUrl
					.openConnection();

			conn.setConnectTimeout(5000);
			conn.setRequestMethod("GET");
			conn.setDoInput(true);

			is = conn.getInputStream();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		Drawable drawable = Drawable.createFromStream(is, "src");
		closeQuietly(is);
		if (conn != null) {
			conn.disconnect();
		}
		return drawable;
	}

	/**
	 * Closes the stream if non-null and logs, rather than throws, an IOException, so finally
	 * blocks can close streams that were already closed or never opened.
	 */
	private static void closeQuietly(Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * The Drawable form with the request key is called by ImageLoader, and the Bitmap form by
	 * loadCornerImage and the callback variant of loadImage; implementers must supply both.
	 */
	public interface ImageCallback {
		public void imageLoaded(Drawable imageDrawable, int key);
		public void imageLoaded(Bitmap imageBitmap);
	}

	/**
	 * AsyncTask that reads one URL into a Drawable. doInBackground runs on a worker thread, and
	 * onPostExecute runs on the UI thread, where the result is cached and passed to the callback
	 * with the key given at construction.
	 */
	class ImageLoader extends AsyncTask<String, Void, Drawable> {
		final int key;
		final ImageCallback imageCallback;
		String url;

		public ImageLoader(int mkey, ImageCallback mImageCallback) {
			key = mkey;
			imageCallback = mImageCallback;
		}

		@Override
		protected Drawable doInBackground(String... args) {
			Drawable drawable = null;

			try {
				URL targetUrl = new URL(args[0]);
				HttpURLConnection conn = (HttpURLConnection) targetUrl
						.openConnection();
				conn.setConnectTimeout(5000);
				conn.setRequestMethod("GET");
				conn.setDoInput(true);
				InputStream is = conn.getInputStream();
				drawable = Drawable.createFromStream(is, "src");
				is.close();

				// url is recorded only after the stream is read, and onPostExecute uses it only
				// for a non-null result, so a failed fetch never adds an entry to imageCache.
				url = args[0];
			} catch (Exception ex) {
				ex.printStackTrace();
			}

			return drawable;
		}

		@Override
		protected void onPostExecute(Drawable result) {
			if (result != null) {
				// imageCallback must be non-null whenever a result arrives.
				imageCache.put(url, new SoftReference<Drawable>(result));
				imageCallback.imageLoaded(result, key);
			}

			super.onPostExecute(result);
		}
	}
}
