/*
 * Decodes local images down-sampled to a target size, caches rotated thumbnails in an LruCache,
 * and loads missing thumbnails on a fixed thread pool, posting each result to the main thread.
 * There is one instance per process, and its pool size is fixed by the first getInstance call.
 * loadImageForDegree tags the ImageView with a path#degree key, so a late result is shown only if
 * the view still wants that same image, which matters when list rows are reused.
 */
package com.mitevex.coupons.ui.view;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import com.mitevex.coupons.ui.utils.Util;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 本地图片加载：按需缩小解码，内存缓存，后台线程按提交顺序加载
 */
public class MyImageLoader {
	/** 缩略图的解码尺寸 */
	private static final int THUMB_SIZE = 200;
	private static MyImageLoader mInstance;
	private LruCache<String, Bitmap> mLruCache;
	private ExecutorService mThreadPool;
	/**
	 * Bound to the main looper, so results posted from worker threads touch views on the UI
	 * thread.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());

	public enum Type {
		FIFO
	}

	private MyImageLoader(int threadCount) {
		mLruCache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return value.getByteCount();
			}
		};
		// With the default count of 1, tasks run one at a time in the order they were submitted.
		mThreadPool = Executors.newFixedThreadPool(threadCount);
	}

	public static MyImageLoader getInstance() {
		return getInstance(1, Type.FIFO);
	}

	/**
	 * 单例：线程数以第一次创建时为准
	 */
	public static synchronized MyImageLoader getInstance(int threadCount, Type type) {
		if (mInstance == null) {
			mInstance = new MyImageLoader(threadCount);
		}
		return mInstance;
	}

	/**
	 * 按不超过width*height的尺寸解码本地图片
	 */
	public Bitmap getBitmap(String path, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the dimensions and allocates no pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sampleSize = 1;
		// Doubles the sample size while the halved image still covers both targets, so the result
		// never falls below width x height when the source is larger. For 1600x1200 with a 200x200
		// target, 2 and 4 pass, then 8 fails because 1200/8 = 150 < 200, so the decode is 400x300.
		while (options.outWidth / (sampleSize * 2) >= width && options.outHeight / (sampleSize * 2) >= height) {
			sampleSize *= 2;
		}
		// Decoders treat the sample size as a power of two, which the loop already keeps.
		options.inSampleSize = sampleSize;
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * 图片按width*height解码、压缩为JPEG后的字节数，解码失败时为0
	 */
	public int getBitmapForSize(String path, int width, int height) {
		Bitmap bitmap = getBitmap(path, width, height);
		if (bitmap == null) {
			return 0;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Encoded at quality 75 only to measure the bytes; the output is then dropped.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 75, out);
		return out.size();
	}

	/**
	 * 返回缓存中转过degree角度的缩略图；没有缓存且canLoad时在后台加载，完成后显示到仍在显示该图片的imageView上
	 */
	public Bitmap loadImageForDegree(final String path, final ImageView imageView, final int degree, int position,
			boolean canLoad) {
		// The degree is part of the key, so the same file at different rotations is cached
		// separately.
		final String key = path + "#" + degree;
		// The tag is set before any work, so an older pending load for this view sees a different
		// key and skips it.
		imageView.setTag(key);
		Bitmap bitmap = mLruCache.get(key);
		// When canLoad is false, a miss just returns null and schedules nothing.
		if (bitmap == null && canLoad) {
			mThreadPool.execute(new Runnable() {
				@Override
				public void run() {
					Bitmap bmp = getBitmap(path, THUMB_SIZE, THUMB_SIZE);
					if (bmp == null) {
						return;
					}
					if (degree != 0) {
						bmp = Util.getRotateImg(bmp, degree);
					}
					final Bitmap result = bmp;
					// LruCache methods are synchronized, so worker and UI threads can share this
					// cache.
					mLruCache.put(key, result);
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							// Checks the tag again on the UI thread, because the view may have
							// been bound to another key in the meantime.
							if (key.equals(imageView.getTag())) {
								imageView.setImageBitmap(result);
								imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
							}
						}
					});
				}
			});
		}
		// Returns the cached bitmap or null; on null the view is filled later by the posted task.
		return bitmap;
	}
}
