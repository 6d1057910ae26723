/*
 * Static helpers for bitmaps, the temp photo folder, album thumbnails, the app version and
 * logging. Folder paths come from Constant.APP_PATH, and several image operations delegate to
 * CouponsConstant. getImageFromFile is the decoder that LocalCache and NetCache both use, so its
 * null-on-missing rule is what a cache miss relies on.
 */
package com.mitevex.coupons.ui.utils;

import android.content.Context;
import android.content.pm.PackageManager.NameNotFoundException;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff.Mode;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.provider.MediaStore;
import android.util.Log;

import com.mitevex.cell.CouponsConstant;

import java.io.File;

/**
 * 图片、版本、日志等工具方法
 */
public class Util {
	/** 拍照、裁剪、上传用的临时图片目录 */
	private static final String TEMP_IMG = Constant.APP_PATH + "temp/";

	/**
	 * 把图片裁成宽width、高height的圆形
	 */
	public static Bitmap circleBitmap(Bitmap bitmap, int width, int height) {
		Bitmap output = Bitmap.createBitmap(width, height, Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		// The circle is drawn first as the mask, with a radius of half the shorter side: 100x60
		// gives a radius-30 circle centred at (50,30).
		canvas.drawCircle(width / 2f, height / 2f, Math.min(width, height) / 2f, paint);
		// SRC_IN keeps the source bitmap only where the circle already painted pixels; everything
		// outside stays transparent.
		paint.setXfermode(new PorterDuffXfermode(Mode.SRC_IN));
		// A null source rect stretches the whole input to width x height, so the input's aspect
		// ratio is not kept.
		canvas.drawBitmap(bitmap, null, new Rect(0, 0, width, height), paint);
		return output;
	}

	/**
	 * 圆角图片，pixels为圆角半径
	 */
	public static Bitmap toRoundCorner(Bitmap bitmap, int pixels) {
		return CouponsConstant.toRoundCorner(bitmap, pixels);
	}

	/**
	 * 删除临时图片
	 */
	public static void clearCacheImg() {
		// listFiles returns null when the folder is missing, hence the check; a sub-folder is
		// removed only if it is empty.
		File[] files = new File(TEMP_IMG).listFiles();
		if (files != null) {
			for (File file : files) {
				file.delete();
			}
		}
	}

	/**
	 * 临时图片目录下名为fileName的文件路径
	 */
	public static String getDefaultFilePath(Context context, String fileName) {
		File dir = new File(TEMP_IMG);
		// context is not read; the folder is created if needed and fileName is appended as given.
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return TEMP_IMG + fileName;
	}

	/**
	 * 读取本地图片，文件不存在时返回null
	 */
	public static Bitmap getImageFromFile(String path) {
		// A missing file gives null before decoding; decodeFile also returns null for data it
		// cannot decode.
		if (!new File(path).exists()) {
			return null;
		}
		return BitmapFactory.decodeFile(path);
	}

	/**
	 * 图片需要旋转的角度（按EXIF方向）
	 */
	public static int getImageOrientation(String path) {
		return CouponsConstant.getExifOrientation(path);
	}

	/**
	 * 旋转图片
	 */
	public static Bitmap getRotateImg(Bitmap bitmap, int degree) {
		return CouponsConstant.rotate(bitmap, degree);
	}

	/**
	 * 系统相册中图片imageId的缩略图路径，没有时返回null
	 */
	public static String getThumnailBitmapFile(Context context, String[] projection, String imageId) {
		String path = null;
		Cursor cursor = context.getContentResolver().query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI,
				projection, MediaStore.Images.Thumbnails.IMAGE_ID + "=?", new String[] { imageId }, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				// Only the first matching row is read; projection must include Thumbnails.DATA, or
				// getColumnIndex gives -1.
				path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Thumbnails.DATA));
			}
			cursor.close();
		}
		return path;
	}

	/**
	 * 当前版本名
	 */
	public static String getVerName(Context context) {
		// Falls back to an empty string when the package lookup fails.
		String verName = "";
		try {
			verName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return verName;
	}

	public static void printMsg(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void printMsg2(String tag, String msg) {
		Log.d(tag, msg);
	}
}
