/*
 * Carries a user_token and a bdcard string through plain getters and setters; toString prints both
 * values, the token included.
 */
package com.mitevex.coupons.ui.bean;

public class LoginData {
	private String user_token;
	private String bdcard;
	public String getUser_token() {
		return user_token;
	}
	public void setUser_token(String user_token) {
		this.user_token = user_token;
	}
	public String getBdcard() {
		return bdcard;
	}
	public void setBdcard(String bdcard) {
		this.bdcard = bdcard;
	}
	@Override
	public String toString() {
		return "LoginData [user_token=" + user_token + ", bdcard=" + bdcard
				+ "]";
	}
}
