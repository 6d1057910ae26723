/*
 * Builds the signed query strings sent with server requests and keeps a clock offset against the
 * server. Each signing method reads the app key and secret through getA and getS, which use
 * ShareData, and takes a timestamp in seconds. It signs with the md5 of key, timestamp, secret and
 * the literal method name. auth and authlPass subtract the offset that flushTime stores, so
 * calling flushTime first aligns their timestamps with the server; before that the offset is 0.
 */
package com.mitevex.cell;

import android.content.Context;

import com.mitevex.coupons.data.ShareData;
import com.mitevex.coupons.ui.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;

import org.apache.http.entity.mime.MultipartEntity;

public class CouponsAuthorize {
	/**
	 * The sign covers key, timestamp and secret in that order, but the secret itself never appears
	 * in the returned string, only through its effect on the digest.
	 */
	public static String auth(Context context) {
		String A = getA(context);
		String signature_method = "md5";
		long timestamp = System.currentTimeMillis() / 1000 - AppConstant.DIFFERENCETIME;
		String sign = CouponsConstant.md5(A + timestamp + getS(context)
				+ signature_method);

		String auth = "appkey=" + A + "&signature_method=" + signature_method
				+ "&timestamp=" + timestamp + "&sign=" + sign;
		return auth;
	}

	public static String authlPass(Context context, String pass, String phone) {
		String A = getA(context);
		String signature_method = "md5";
		long timestamp = System.currentTimeMillis() / 1000 - AppConstant.DIFFERENCETIME;
		String sign = CouponsConstant.md5(A + timestamp + getS(context)
				+ signature_method);

		String auth = "appkey=" + A + "&signature_method=" + signature_method
				+ "&timestamp=" + timestamp + "&sign=" + sign;
		// The password is hashed once and then hashed again together with the timestamp, so the
		// userpass value changes whenever the timestamp does.
		auth += "&mobile=" + phone + "&userpass=" + CouponsConstant.md5(CouponsConstant.md5(pass) + timestamp);
		return auth;
	}

	/**
	 * Uses the same signing scheme as auth, but with the raw local timestamp.
	 */
	public static String authPost(Context context, MultipartEntity mpEntity) {
		String A = getA(context);
		String signature_method = "md5";
		// 不做服务器时间差校正
		long timestamp = System.currentTimeMillis() / 1000;
		String sign = CouponsConstant.md5(A + timestamp + getS(context)
				+ signature_method);
		String auth = "appkey=" + A + "&signature_method=" + signature_method
				+ "&timestamp=" + timestamp + "&sign=" + sign;
		return auth;
	}

	public static void flushTime(Context context) {
		InputStream is = null;
		try {

			String url = context.getResources().getString(R.string.v1host)
					+ "/time";
			// The active-network code picks the route: some codes fetch directly, some rewrite the
			// URL through a gateway, one uses a fixed HTTP proxy, and any other code uses the
			// system proxy when one is set.
			switch (YongNetWork.getActiveNet(context)) {
			case 2:
			case 8:
			case 3:
			case 4:
			case 6:
				is = (InputStream) new URL(url).getContent();
				break;
			case 1:
			case 5:
			case 7:// cmwap，经 10.0.0.172 网关转发
				// For the gateway route, the host is cut out of the URL and sent in the
				// X-Online-Host header, while the request goes to the gateway with the same path;
				// the URL built above ends in /time, so a slash is always found.
				url = url.replace("http://", "");
				int slash = url.indexOf("/");
				String host_right = url.substring(0, slash);
				url = "http://10.0.0.172" + url.substring(slash);
				HttpURLConnection connection = (HttpURLConnection) new URL(url)
						.openConnection();
				connection.setRequestProperty("X-Online-Host", host_right);
				connection.connect();
				is = connection.getInputStream();
				break;
			case 9:
				java.net.Proxy proxy = new java.net.Proxy(
						java.net.Proxy.Type.HTTP, new InetSocketAddress(
								"10.0.0.200", 80));
				HttpURLConnection connection1 = (HttpURLConnection) new URL(url)
						.openConnection(proxy);
				connection1.connect();
				is = connection1.getInputStream();
				break;
			default:
				// getDefaultHost returns null when no system proxy is configured, and the URL is
				// then opened directly.
				String proxyHost = android.net.Proxy.getDefaultHost();
				if (proxyHost != null) {
					int port = android.net.Proxy.getDefaultPort();
					java.net.Proxy proxy1 = new java.net.Proxy(
							java.net.Proxy.Type.HTTP, new InetSocketAddress(
									proxyHost, port));
					HttpURLConnection connection2 = (HttpURLConnection) new URL(
							url).openConnection(proxy1);
					connection2.connect();
					is = connection2.getInputStream();
				} else {
					is = (InputStream) new URL(url).getContent();
				}
				break;
			}

			// A single read of up to 1024 bytes is taken as the whole reply, which must be a plain
			// decimal number of seconds; a non-numeric reply, or a read returning -1, throws and
			// lands in the catch below.
			byte[] resBuf = new byte[1024];
			int len = is.read(resBuf, 0, 1024);

			AppConstant.SERVICETIME = Long.parseLong(new String(resBuf, 0, len));
			// Ten seconds are taken off the local time before the offset is computed. Example:
			// local 1,000,050 and server 1,000,000 give CURTIME 1,000,040 and DIFFERENCETIME 40,
			// so a later auth call at the same local time signs 1,000,010.
			AppConstant.CURTIME = System.currentTimeMillis() / 1000 - 10;
			AppConstant.DIFFERENCETIME = AppConstant.CURTIME
					- AppConstant.SERVICETIME;

		} catch (Exception e) {
			e.printStackTrace();
			// Any failure zeroes all three values, so signing falls back to the uncorrected local
			// clock.
			AppConstant.SERVICETIME = 0;
			AppConstant.CURTIME = 0;
			AppConstant.DIFFERENCETIME = 0;
		}
		if (is != null)
		{
			try
			{
				is.close();
			}
			catch (IOException e)
			{

				e.printStackTrace();
			}
		}
	}

	/**
	 * Opens ShareData, reads the stored app key and closes it again on every call; each signing
	 * method calls this once.
	 */
	public static String getA(Context context) {
		ShareData mShareData = new ShareData(context);
		String appKey = mShareData.getAppkey();
		mShareData.close();
		return appKey;
	}

	/**
	 * This and the other resource getters below only concatenate string resources in the order
	 * listed; none of them read ShareData.
	 */
	public static String getA1(Context context) {
		String str1 = context.getResources().getString(
				R.string.zw_cr);
		String str2 = context.getResources().getString(
				R.string.zx_cr);

		return str1 + str2;
	}

	/**
	 * Reads the app secret the same way getA reads the key, with a fresh ShareData each time.
	 */
	public static String getS(Context context) {
		ShareData mShareData = new ShareData(context);
		String appSecret = mShareData.getAppSecret();
		mShareData.close();
		return appSecret;
	}

	public static String getS1(Context context) {
		String str1 = context.getResources().getString(
				R.string.zv_cr);
		String str2 = context.getResources().getString(
				R.string.zu_cr);
		String str3 = context.getResources().getString(
				R.string.zt_cr);
		String str4 = context.getResources().getString(
				R.string.zs_cr);
		return str1 + str2 + str3 + str4;
	}

	public static String getE(Context context) {
		String str1 = context.getResources().getString(
				R.string.zp_cr);
		String str2 = context.getResources().getString(
				R.string.zq_cr);
		String str3 = context.getResources().getString(
				R.string.zr_cr);
		return str1 + str2 + str3;
	}

	public static String getF(Context context) {
		String str1 = context.getResources().getString(
				R.string.zo_cr);
		String str2 = context.getResources().getString(
				R.string.zn_cr);
		String str3 = context.getResources().getString(
				R.string.zm_cr);
		String str4 = context.getResources().getString(
				R.string.zl_cr);
		return str1 + str2 + str3 + str4;
	}

	public static String getG(Context context) {
		String str1 = context.getResources().getString(
				R.string.zk_cr);
		String str2 = context.getResources().getString(
				R.string.zj_cr);
		return str1 + str2;
	}

	public static String getD(Context context) {
		String str1 = context.getResources().getString(
				R.string.zi_cr);
		String str2 = context.getResources().getString(
				R.string.zh_cr);
		String str3 = context.getResources().getString(
				R.string.zg_cr);
		return str1 + str2 + str3;
	}

	public static String getH(Context context) {
		String str1 = context.getResources().getString(
				R.string.zd_cr);
		String str2 = context.getResources().getString(
				R.string.zc_cr);
		String str3 = context.getResources().getString(
				R.string.zb_cr);
		String str4 = context.getResources().getString(
				R.string.za_cr);
		return str1 + str2 + str3 + str4;
	}

	public static String getB(Context context) {
		String str1 = context.getResources().getString(
				R.string.zf_cr);
		String str2 = context.getResources().getString(
				R.string.ze_cr);
		return str1 + str2;
	}
}
