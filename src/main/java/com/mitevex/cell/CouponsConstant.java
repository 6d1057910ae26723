/*
 * Shared mutable state and stateless helpers for the coupon screens. Callers read and write the
 * static position, bank and category lists and image caches directly. setDefaultBank and
 * setDefaultClass clear and refill the lists from the CouponsSearchStatic arrays, and
 * getClasslistString fills the categories lazily. getBitmapFromUrl hands a caller-chosen cache map
 * to CouponsDownloadimg. The remaining helpers cover hashing, URL encoding, distances, file
 * locations and bitmap decoding, scaling and rotation.
 */
package com.mitevex.cell;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.widget.ImageView;

import com.baidu.mapapi.GeoPoint;
import com.mitevex.coupons.sqlite.MainDb;
import com.mitevex.coupons.sqlite.SearchDb;
import com.mitevex.ulpos.model.BankContentModel;
import com.mitevex.ulpos.model.BankModel;
import com.mitevex.ulpos.model.ClassContentModel;
import com.mitevex.ulpos.model.ClassModel;
import com.mitevex.ulpos.model.CouponsCountyModel;
import com.mitevex.ulpos.model.CouponsMyAttentionModel;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 全局状态及工具方法
 */
public class CouponsConstant {

	// 当前位置，未定位时为 null
	public static GeoPoint curpoint = null;

	// 银行列表，第 0 项为“全部银行”
	public static BankModel Banklist = new BankModel();

	// 商户类别，第 0 项为“商户类别”；ClasslistString 为同序的名称，供下拉框共用
	public static ClassModel Classlist = new ClassModel();
	public static ArrayList<String> ClasslistString = new ArrayList<String>();

	// 省份及其城市，由各选城市页面从 province.db 建立
	public static List<CouponsMyAttentionModel> ChangeArealist = new ArrayList<CouponsMyAttentionModel>();

	// 图片缓存，键为图片地址
	public static HashMap<String, SoftReference<Bitmap>> CouponsimageCache = new HashMap<String, SoftReference<Bitmap>>();
	/**
	 * These maps hold soft references, which the garbage collector may clear when memory runs low.
	 * A key can therefore be present while get() yields null.
	 */
	public static HashMap<String, SoftReference<Bitmap>> CouponsimageCacheHome = new HashMap<String, SoftReference<Bitmap>>();
	public static HashMap<String, SoftReference<Drawable>> CouponsdrawableCache = new HashMap<String, SoftReference<Drawable>>();

	private static final String HEX = "0123456789abcdef";

	/**
	 * 32 位小写十六进制的 MD5
	 */
	public static String md5(String s) {
		try {
			// A null s throws inside the try, so it surfaces as IllegalStateException rather than
			// NullPointerException.
			byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder(32);
			for (byte b : digest) {
				// Bytes are signed, and b >> 4 sign-extends, but the 0xf mask keeps only the
				// nibble. So byte -1 (0xff) gives index 15 twice and writes "ff". The 16 digest
				// bytes make 32 characters.
				sb.append(HEX.charAt((b >> 4) & 0xf)).append(HEX.charAt(b & 0xf));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * 按字节做 URL 编码：字母、数字和 -_.* 原样保留，其余写成 %XX
	 */
	public static String urlEncode(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			// Masking maps each byte to 0..255, so a UTF-8 byte 0xE4 is written as %E4. A space
			// becomes %20, not the + that java.net.URLEncoder writes.
			int c = b & 0xff;
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
					|| "-_.*".indexOf(c) >= 0) {
				sb.append((char) c);
			} else {
				sb.append(String.format("%%%02X", c));
			}
		}
		return sb.toString();
	}

	/**
	 * 默认银行列表（CouponsSearchStatic.bank/bankid）
	 */
	public static void setDefaultBank() {
		// Clearing first makes repeated calls replace the list rather than append to it. bankid
		// must have at least as many entries as bank, or the loop throws
		// ArrayIndexOutOfBoundsException.
		Banklist.getData().clear();
		for (int i = 0; i < CouponsSearchStatic.bank.length; i++) {
			BankContentModel m = new BankContentModel();
			m.setBankid(CouponsSearchStatic.bankid[i]);
			m.setBankname(CouponsSearchStatic.bank[i]);
			Banklist.getData().add(m);
		}
	}

	/**
	 * 默认商户类别（CouponsSearchStatic.sort/sortid），同时填写 ClasslistString
	 */
	public static void setDefaultClass() {
		Classlist.getData().clear();
		ClasslistString.clear();
		// Both lists are filled in the same pass, so index i names the same category in Classlist
		// and ClasslistString.
		for (int i = 0; i < CouponsSearchStatic.sort.length; i++) {
			ClassContentModel m = new ClassContentModel();
			m.setClsid(CouponsSearchStatic.sortid[i]);
			m.setClsname(CouponsSearchStatic.sort[i]);
			Classlist.getData().add(m);
			ClasslistString.add(CouponsSearchStatic.sort[i]);
		}
	}

	/**
	 * 类别名称列表；尚无类别时先填入默认类别
	 */
	public static ArrayList<String> getClasslistString() {
		// Only Classlist is checked. The returned list is the shared static one, so a caller's
		// edits change what every other caller sees.
		if (Classlist.getData().size() == 0) {
			setDefaultClass();
		}
		return ClasslistString;
	}

	/**
	 * 省、市、县区名称。proid、cityid 从 1 开始；countyid 为县区列表中的位置，0 表示不选县区，此时第 3 项为 ""。
	 */
	public static String[] getCityName(Context context, int proid, int cityid, int countyid, int type) {
		// proid is one-based: proid 1 reads PROVINCE[0], and proid 0 throws. cityid 2 picks the
		// second city that searchCity put in list.
		String[] name = new String[] { CouponsSearchStatic.PROVINCE[proid - 1], "", "" };
		List<CouponsCountyModel> list = new ArrayList<CouponsCountyModel>();
		SearchDb db = new SearchDb(context);
		db.searchCity(proid, list, type);
		name[1] = list.get(cityid - 1).getName();
		if (countyid != 0) {
			db.searchCounty(proid, cityid, list);
			if (countyid < list.size()) {
				name[2] = list.get(countyid).getName();
			}
		}
		return name;
	}

	/**
	 * 两点间的距离（公里，保留两位小数）；尚未定位时为 0
	 */
	public static double gpsGetDistance(GeoPoint point, double lat, double lng, boolean round) {
		if (point == null) {
			return 0;
		}
		double lat1 = Math.toRadians(point.getLatitudeE6() / 1E6);
		double lat2 = Math.toRadians(lat);
		double dlat = lat2 - lat1;
		double dlng = Math.toRadians(lng - point.getLongitudeE6() / 1E6);
		double a = Math.sin(dlat / 2) * Math.sin(dlat / 2)
				+ Math.cos(lat1) * Math.cos(lat2) * Math.sin(dlng / 2) * Math.sin(dlng / 2);
		// Haversine distance on a sphere of radius 6378.137 km. The min(1, ...) keeps rounding
		// error from pushing asin outside its domain and returning NaN.
		double km = 2 * 6378.137 * Math.asin(Math.min(1, Math.sqrt(a)));
		// Rounding to hundredths: 2.456 km becomes round(245.6) / 100.0 = 2.46.
		return round ? Math.round(km * 100) / 100.0 : km;
	}

	/**
	 * 可直接显示的距离，如“350米”“2.4公里”；尚未定位时为 ""
	 */
	public static String gpsGetDistance(GeoPoint point, double lat, double lng) {
		if (point == null) {
			return "";
		}
		double km = gpsGetDistance(point, lat, lng, false);
		// Below one kilometre the result is whole metres, so 0.35 km gives "350米". Otherwise it
		// has one decimal: 2.44 km gives round(24.4) / 10.0 = "2.4公里".
		if (km < 1) {
			return Math.round(km * 1000) + "米";
		}
		return Math.round(km * 10) / 10.0 + "公里";
	}

	/**
	 * Adding 0.5 before truncating rounds to the nearest pixel, so 3 dp at density 1.5 gives 4.5 +
	 * 0.5 = 5.
	 */
	public static int dip2px(Context context, float dpValue) {
		return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * province.db 所在的目录
	 */
	public static String getDbPath(String name, Context context) {
		return context.getDatabasePath(name).getParent();
	}

	/**
	 * 下载图片的缓存文件
	 */
	public static String getFilePath(String name, String ext, Context context) {
		return new File(context.getCacheDir(), name + "." + ext).getPath();
	}

	/**
	 * 拍照及上传用的文件，放在其他程序（相机）也能写入的外部存储上
	 */
	public static String getDefaultFilePath(String name, String ext, Context context) {
		File dir = context.getExternalFilesDir(null);
		// getExternalFilesDir returns null when shared storage is unavailable, so the app's
		// private files directory is used instead.
		if (dir == null) {
			dir = context.getFilesDir();
		}
		return new File(dir, name + "." + ext).getPath();
	}

	/**
	 * 配置文件 AppConstant.CONFIGFILE
	 */
	public static String getConfigFilePath(Context context) {
		return new File(context.getFilesDir(), AppConstant.CONFIGFILE).getPath();
	}

	/**
	 * 建立文件及其目录
	 */
	public static void creatFile(String path, Context context) throws IOException {
		File file = new File(path);
		// getParentFile is null for a bare file name, so path must include a directory. An
		// existing file is left untouched, because createNewFile then just returns false.
		file.getParentFile().mkdirs();
		file.createNewFile();
	}

	public static void deleteFile(String path) {
		if (path != null) {
			new File(path).delete();
		}
	}

	/**
	 * 从文件读取图片，宽度不小于 width 时按 2 的倍数缩小；文件不存在时为 null
	 */
	public static Bitmap loadBitmapFromFile(String path, Context context, int width) {
		if (path == null || !new File(path).exists()) {
			return null;
		}
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opt);
		opt.inSampleSize = 1;
		// Doubles the sample while the halved width still reaches width. A 1600 px image with
		// width 400 goes 2, then 4 (400 >= 400), stops before 8 and decodes at 400 px. A width of
		// 0 or less, or an undecodable file (outWidth -1), keeps sample 1.
		while (width > 0 && opt.outWidth / (opt.inSampleSize * 2) >= width) {
			opt.inSampleSize *= 2;
		}
		opt.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, opt);
	}

	public static Bitmap readBitMap(Context context, int resId, int inSampleSize) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inSampleSize = inSampleSize;
		return BitmapFactory.decodeResource(context.getResources(), resId, opt);
	}

	/**
	 * 圆角图片
	 */
	public static Bitmap toRoundCorner(Bitmap bitmap, int pixels) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		canvas.drawRoundRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), pixels, pixels, paint);
		// SRC_IN keeps source pixels only where the rounded rectangle was drawn, so the rectangle
		// acts as an anti-aliased mask. The ARGB_8888 output leaves the corners transparent.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, 0, 0, paint);
		return output;
	}

	/**
	 * 图片资源按宽度 width 等比缩放后的高度
	 */
	public static int idResizeToDrawable(Context context, int resId, int width) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(context.getResources(), resId, opt);
		// Multiplying before dividing keeps integer precision: a 400x300 resource at width 200
		// gives 200 * 300 / 400 = 150.
		return width * opt.outHeight / opt.outWidth;
	}

	/**
	 * 图片资源按宽度 width 等比缩放
	 */
	public static Bitmap idResize(Context context, int resId, int width) {
		return Bitmap.createScaledBitmap(readBitMap(context, resId, 1), width,
				idResizeToDrawable(context, resId, width), true);
	}

	/**
	 * 先显示 loadingRes，再从缓存、文件或网络取图；没有地址时显示 failRes
	 */
	public static void getBitmapFromUrl(HashMap<String, SoftReference<Bitmap>> cache, String url,
			ImageView imageView, Context context, int width, boolean ifOnline, MainDb db, int type,
			int loadingRes, int failRes) {
		if (url == null || url.equals("")) {
			imageView.setImageResource(failRes);
			return;
		}
		imageView.setImageResource(loadingRes);
		Bitmap bitmap = new CouponsDownloadimg(ifOnline, context, db).loadBitmaFromFileOrUrl(cache, url,
				imageView, new CouponsDownloadimg.ImageCallback() {
					public void imageLoaded(Bitmap loaded, ImageView view, String imageUrl) {
						view.setImageBitmap(loaded);
					}
				}, width, type);
		// A non-null return is shown at once. Otherwise the callback above sets the image on the
		// view it receives once loading finishes.
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
		}
	}

	public static byte[] bitmap2bytes(Bitmap bitmap, int quality) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		return out.toByteArray();
	}

	public static boolean saveBitmap2file(Bitmap bitmap, String path, Context context) {
		try {
			FileOutputStream out = new FileOutputStream(path);
			boolean rt = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.close();
			return rt;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 照片的旋转角度（0、90、180 或 270）
	 */
	public static int getExifOrientation(String path) {
		try {
			// Mirrored orientations, a missing tag and read errors all give 0.
			switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL)) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return 0;
	}

	public static Bitmap rotate(Bitmap bitmap, int degrees) {
		if (degrees == 0) {
			return bitmap;
		}
		Matrix m = new Matrix();
		m.setRotate(degrees, bitmap.getWidth() / 2f, bitmap.getHeight() / 2f);
		// The output is sized to the rotated bounds, so a 90 or 270 degree turn of a 400x300
		// bitmap yields 300x400. When degrees is 0, the same instance is returned, not a copy.
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
	}
}
