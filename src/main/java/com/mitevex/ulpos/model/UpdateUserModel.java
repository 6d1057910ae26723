/*
 * Carries one UserInfoModel as data, created up front so getData starts non-null.
 */
package com.mitevex.ulpos.model;

//更新返回
public class UpdateUserModel extends Model {
	private UserInfoModel data = new UserInfoModel();

	public UserInfoModel getData() {
		return data;
	}

	public void setData(UserInfoModel data) {
		this.data = data;
	}
	

}
