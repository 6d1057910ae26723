package com.mitevex.cell;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The kind of the active network, as the downloaders switch on it: 1/5/7 go through the wap gateway
 * 10.0.0.172, 9 through the proxy 10.0.0.200, 2/3/4/6/8 connect directly and 0 (none or an
 * unknown APN) uses the system proxy if one is set. Wi-Fi and Ethernet always count as direct; the
 * wap kinds come only from a mobile network whose APN names them.
 */
public class YongNetWork {
	public static final int NONE = 0;
	public static final int CMWAP = 1;
	public static final int WIFI = 2;
	public static final int CMNET = 3;
	public static final int UNINET = 4;
	public static final int UNIWAP = 5;
	public static final int NET3G = 6;
	public static final int WAP3G = 7;
	public static final int CTNET = 8;
	public static final int CTWAP = 9;

	public static int getActiveNet(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return NONE;
		}
		if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
			return WIFI;
		}
		String apn = info.getExtraInfo() == null ? "" : info.getExtraInfo().toLowerCase();
		if (apn.startsWith("cmwap")) {
			return CMWAP;
		} else if (apn.startsWith("uniwap")) {
			return UNIWAP;
		} else if (apn.startsWith("3gwap")) {
			return WAP3G;
		} else if (apn.startsWith("ctwap")) {
			return CTWAP;
		} else if (apn.startsWith("cmnet")) {
			return CMNET;
		} else if (apn.startsWith("uninet")) {
			return UNINET;
		} else if (apn.startsWith("3gnet")) {
			return NET3G;
		} else if (apn.startsWith("ctnet")) {
			return CTNET;
		}
		return NONE;
	}

	/**
	 * "wap" when the active network goes through a carrier gateway, else "net".
	 */
	public static String getCurNetType(Context context) {
		switch (getActiveNet(context)) {
		case CMWAP:
		case UNIWAP:
		case WAP3G:
		case CTWAP:
			return "wap";
		default:
			return "net";
		}
	}
}
