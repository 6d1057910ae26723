/*
 * Carries a FollowNumModel of three int fields as data, created up front so it starts non-null.
 */
package com.mitevex.ulpos.model;

//关注返回
public class FollowBackModel extends Model {
	private FollowNumModel data = new FollowNumModel();

	public FollowNumModel getData() {
		return data;
	}

	public void setData(FollowNumModel data) {
		this.data = data;
	}
	

}
