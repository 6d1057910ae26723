/*
 * Carries a LoginOpenModel as data; the field stays null until setData is called.
 */
package com.mitevex.ulpos.model;

//登录
public class LoginModel extends Model {
	private LoginOpenModel data;

	public LoginOpenModel getData() {
		return data;
	}

	public void setData(LoginOpenModel data) {
		this.data = data;
	}
	
}
