/*
 * Holds the fields of one login result: a long id, two strings, two int flags and a list of
 * UserInfoModel entries. The scalar fields default to zero or null; only the list is created up
 * front.
 */
package com.mitevex.ulpos.model;

import java.util.ArrayList;

public class LoginOpenModel {
	/**
	 * Stored as a long, so ids beyond the int range are kept intact.
	 */
	private long openid;// 用户id
	private String openname;// 用户昵称
	private String openpass;// 用户密码
	private int opencards;// 是否绑卡
	private int openshopmanager;// 是否是经理
	private ArrayList<UserInfoModel> userinfo = new ArrayList<UserInfoModel>();

	public long getOpenid()
	{
		return openid;
	}

	public void setOpenid(long openid)
	{
		this.openid = openid;
	}

	public String getOpenname()
	{
		return openname;
	}

	public void setOpenname(String openname)
	{
		this.openname = openname;
	}

	public String getOpenpass()
	{
		return openpass;
	}

	public void setOpenpass(String openpass)
	{
		this.openpass = openpass;
	}

	public int getOpencards()
	{
		return opencards;
	}

	public void setOpencards(int opencards)
	{
		this.opencards = opencards;
	}

	public int getOpenshopmanager()
	{
		return openshopmanager;
	}

	public void setOpenshopmanager(int openshopmanager)
	{
		this.openshopmanager = openshopmanager;
	}

	/**
	 * Returns the live list, so entries that callers add show up in this object.
	 */
	public ArrayList<UserInfoModel> getUserinfo()
	{
		return userinfo;
	}

	public void setUserinfo(ArrayList<UserInfoModel> userinfo)
	{
		this.userinfo = userinfo;
	}

}
