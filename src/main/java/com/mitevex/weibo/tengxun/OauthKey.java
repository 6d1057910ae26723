/*
 * Mutable holder of six credential and callback strings, each null until assigned.
 */
package com.mitevex.weibo.tengxun;

public class OauthKey {

	public String customKey = null;
	public String customSecrect = null;
	public String tokenKey = null;
	public String tokenSecrect = null;
	public String verify = null;
	public String callbackUrl = null;

}
