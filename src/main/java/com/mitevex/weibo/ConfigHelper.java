/*
 * Static slots shared across the app: one general UserInfo and one per microblog provider.
 */
package com.mitevex.weibo;

public class ConfigHelper {
	
	/**用户信息*/
	public static UserInfo USERINFO;
	/**腾讯用户信息*/
	public static UserInfo USERINFO_TENCENT;
	/**新浪用户信息*/
	public static UserInfo USERINFO_SINA;
	/**网易用户信息*/
	public static UserInfo USERINFO_NETEASE;
	/**搜狐用户信息*/
	public static UserInfo USERINFO_SOHU;
	
}
