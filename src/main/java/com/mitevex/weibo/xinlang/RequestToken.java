/*
 * Token subclass whose constructor passes the authorization result string straight to Token.
 */
package com.mitevex.weibo.xinlang;

public class RequestToken extends Token {
	/**
	 * 构造方法.
	 *
	 * @param authResult
	 *            access_token的混合字符串
	 */
	public RequestToken(String authResult) {
		super(authResult);
	}

}
