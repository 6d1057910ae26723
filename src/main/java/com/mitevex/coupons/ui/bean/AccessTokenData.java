/*
 * Payload holding the access token string, with a getter, a setter and a toString that prints it.
 */
package com.mitevex.coupons.ui.bean;

public class AccessTokenData {
	private String access_token;
	public String getAccess_token() {
		return access_token;
	}
	public void setAccess_token(String access_token) {
		this.access_token = access_token;
	}
	@Override
	public String toString() {
		return "AccessTokenData [access_token=" + access_token + "]";
	}
}
