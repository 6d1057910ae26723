/*
 * Holds the app's external storage paths and a few static helpers: a weighted string length, a
 * leading-character test, the device's first non-loopback IPv4 address, and a hash passed through
 * to CouponsConstant. The paths are built once when the class loads, from the external storage
 * directory at that moment, so later changes to that directory are not picked up.
 */
package com.mitevex.coupons.ui.utils;

import android.os.Environment;

import com.mitevex.cell.CouponsConstant;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

/**
 * 常量与常用方法
 */
public class Constant {
	/** 应用在SD卡上的目录 */
	public static final String APP_PATH = Environment.getExternalStorageDirectory().getPath() + "/mitevex/";
	/** 图片缓存目录，文件名为图片地址的MD5 */
	public static final String IMAGE_CACHE = APP_PATH + "imagecache/";

	/**
	 * 字符串长度，中文按两个字符计
	 */
	public static int String_length(String value) {
		int length = 0;
		for (int i = 0; i < value.length(); i++) {
			// Any char above 0x7f counts 2 and ASCII counts 1, so "ab中" gives 1 + 1 + 2 = 4; a
			// null value throws at value.length().
			length += value.charAt(i) > 0x7f ? 2 : 1;
		}
		return length;
	}

	/**
	 * 是否以中文或者字母开头
	 */
	public static boolean isNum(String str) {
		// matches must fit the whole string, so ".*" lets anything follow the first char, which
		// must be a Latin letter or in the common CJK ideograph range; an empty string gives
		// false.
		return str.matches("^[a-zA-Z\\u4e00-\\u9fa5].*");
	}

	/**
	 * 本机IPv4地址；只有回环接口时为回环地址，出错时返回null
	 */
	public static String getLocalIpAddress() {
		try {
			Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
			while (interfaces.hasMoreElements()) {
				Enumeration<InetAddress> addresses = interfaces.nextElement().getInetAddresses();
				while (addresses.hasMoreElements()) {
					InetAddress address = addresses.nextElement();
					// The first non-loopback IPv4 address in enumeration order wins; IPv6
					// addresses are skipped.
					if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
						return address.getHostAddress();
					}
				}
			}
			return InetAddress.getLoopbackAddress().getHostAddress();
		} catch (SocketException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 32位小写MD5
	 */
	public static String getMD5Code(String str) {
		return CouponsConstant.md5(str);
	}
}
