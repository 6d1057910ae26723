/*
 * Wraps a user reply: Model's result fields plus a list of UserInfoModel, empty until setData
 * replaces it.
 */
package com.mitevex.ulpos.model;

import java.util.ArrayList;

//用户
public class UserModel extends Model {
	private ArrayList<UserInfoModel> data = new ArrayList<UserInfoModel>();

	public ArrayList<UserInfoModel> getData() {
		return data;
	}

	public void setData(ArrayList<UserInfoModel> data) {
		this.data = data;
	}
}
