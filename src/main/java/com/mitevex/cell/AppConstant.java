/*
 * Shared app settings plus mutable static state: CouponsAuthorize.flushTime fills the three time
 * fields, and request signing subtracts DIFFERENCETIME from the local clock.
 */
package com.mitevex.cell;

public class AppConstant
{

	public static final String facId = "100";

	public static final String cellId = "YINLIAN";

	public static final int pagesize = 15;
	public static final int vpagesize = 30;

	public static  int cid = 0;

	public static  int lac = 0;

	public static  double latitude = 0;

	public static  double longitude = 0;

	public static final boolean AUTOUPDATE = true;

	public static final String CONFIGFILE = "config.zzy";

	public static  String imsi = null;
	
	public static  String imei = null;

	/**
	 * All three are in seconds, and they fall back to 0 when fetching the server time fails, so
	 * signing then uses the local clock unchanged.
	 */
	public static  long SERVICETIME = 0;
	public static  long CURTIME = 0;
	public static  long DIFFERENCETIME = 0;
	
	public static  boolean hascard = true;

	public static  int versionCode = 0;

	public static  boolean HASIMAGE = false;

	public static String[] COUPONSTYPE = new String[] { "无", "定额优惠", "折扣优惠",
    "赠品优惠", "积分优惠" };
}
