/*
 * Defines integer codes for task kinds and outcomes, and a small mutable object that pairs one
 * code with an untyped parameter map. The codes fall into bands: 1 to 43, 80 to 95, 100, 111 to
 * 118, and 1001 to 1003 for the three outcomes. Every value is distinct, so a receiver can switch
 * on them directly. Nothing here checks that a stored task id is one of these constants, or which
 * keys the map holds; that contract rests with whoever builds and reads the task.
 */
package com.mitevex.coupons.server;

import java.util.Map;

public class CouponsTask {
	/**
	 * Outcome codes start at 1001, above every task code, so an outcome and a task kind can share
	 * one int field without colliding.
	 */
	public final static int TASK_RETURN_SUCCESS = 1001;
	public final static int TASK_RETURN_FAIL    = 1002;
	public final static int TASK_NET_FAIL       = 1003;
	
	public final static int TASK_LANDING        = 1;
	public final static int TASK_REGISTER       = 2;
	public final static int TASK_GET_LOCATION   = 3;
	public final static int TASK_GET_NEARBY_COUPONS = 4;
	public final static int TASK_GET_VALIDATE   = 5;
	public final static int TASK_CHANGE_PWD     = 6;
	public final static int TASK_GET_HOT_COUPONS= 7;
	public final static int TASK_GET_COUPONS_INFO = 8;
	public final static int TASK_GET_SHOP_ALL_COUPONS=9;
	public final static int TASK_GET_SHOP_INFO  = 10;
	public final static int TASK_GET_SHOP_COMMENT=11;
	public final static int TASK_GET_USER_INFO  = 12;
	public final static int TASK_GET_USER_BIND_BANKCARD = 13;
	public final static int TASK_CHANGE_TELLPHONE_NUMBER = 14;
	public final static int TASK_SEARCH_COUPONS_BY_KEYWORD = 15;
	public final static int TASK_SEARCH_COUPONS_BY_FACTOR = 16;
	public final static int TASK_GET_COUPONS_SHOP_BRANCH = 17;
	public final static int TASK_ADD_SHOP_COMMENT = 18;
	public final static int TASK_GET_BINDBANKCARD_COUPONS = 19;
	public final static int TASK_USER_ADD_BINDBANKCARD = 20;
	public final static int TASK_USER_COUPON_BIND_BANKCARD=21;
	public final static int TASK_DEL_USER_BANKCARD = 22;
	public final static int TASK_UPDATE_USERIMGINFO = 23;
	public final static int TASK_GET_HOTSHOP    = 24;
	public final static int TASK_GET_NEARBY_COUPONSBYKEY = 25;
	public final static int TASK_GET_MY_INTEGRAL = 26;
	public final static int TASK_GET_MY_ATTENTION = 27;
	public final static int TASK_UPDATE_USERINFO = 28;
	public final static int TASK_ADD_ATTENTION  = 29;
	public final static int TASK_DEL_USER_COUPONS = 30;
	public final static int TASK_DEL_ATTENTION  = 31;
	public final static int TASK_FEED_BACK      = 32;
	public final static int TASK_GETCARD_COUPONS= 33;
	public final static int TASK_GETALBUM_COUPONS=34;
	public final static int TASK_GETCODE_COUPONS= 35;
	public final static int TASK_GETTODAY_RECOMMEND=36;
	public final static int TASK_GETOPENED_CITY = 37;
	public final static int TASK_GETOPENED_BANK = 38;
	public final static int TASK_GETOPENED_CLASS= 39;
	public final static int TASK_GET_MAIN_COUPONS=40;
	public final static int TASK_GET_HOT_BRANCH = 41;
	public final static int TASK_GET_PARTICUAL_SHOPIMG = 42;
	public final static int TASK_GET_PARTICUAL_COUPONS = 43;
	
	
	public final static int TASK_FLUSH_VICINITY = 80;
	public final static int TASK_FLUSH_PARTICULAR = 81;
	public final static int TASK_SHOW_P_ANIM    = 82;
	public final static int TASK_SEARCH_VICINITY= 83;
	public final static int TASK_REFLUSH_SEARCH = 84;
	public final static int TASK_REFLUSH_DOWN   = 85;
	public final static int TASK_REFLUSH_POCKET = 86;
	public final static int TASK_REFLUSH_MORE   = 87;
	public final static int TASK_SERVICE_FLUSH  = 88;
	public final static int TASK_VICINITY_SEARCH= 89;
	public final static int TASK_LISTEN_LOCATION= 90;
	public final static int TASK_LISTEN_LOCATION_ERROR= 91;
	public final static int TASK_SEARCH_LOCATION_ERROR = 92;
	public final static int TASK_SEARCH_LOCATION= 93;
	public final static int TASK_HANDLE_COUPONS_CLICK=94;
	public final static int TASK_HANDLE_PARTIVULAR_CRITIQUE=95;
	
	/**
	 * This band is declared out of numeric order and runs 111 to 118; a switch matches the values,
	 * not the order in which they are declared.
	 */
	public final static int TASK_CHANGE_INTEGRAL_AUTO= 116; 
	public final static int TASK_CHANGE_LOCATION= 114;
	public final static int TASK_SEARCH_BUS_ROUTE= 112;
	public final static int TASK_SEARCH_SELF_DRIING= 111;
	public final static int TASK_SEARCH_ROUTE_ERROR=115;
	public final static int TASK_SEARCH_WALK_ROUTE= 113;
	public final static int TASK_GET_MYINTEGRAL_DETAIL=117;
	public final static int TASK_CHANGE_MYINTEGRAL_CARD=118;
	
	/**
	 * The close code 100 lies between the 80s band and the 111 band and equals no other constant.
	 */
	public final static int TASK_CLOSE          = 100;
	
	private int taskId;
	/**
	 * Raw Map with no key or value types, so callers must cast whatever they read back.
	 */
	private Map params;
	/**
	 * Leaves taskId at 0, which matches no declared constant, and params null until the setters
	 * run.
	 */
	public CouponsTask()
	{}
	/**
	 * Stores the given map reference as is, so later changes the caller makes to that map show
	 * through getParams.
	 */
	public CouponsTask(int task,Map param)
	{
		taskId=task;
		params=param;
	}
	public int getTaskId() {
		return taskId;
	}
	public void setTaskId(int taskId) {
		this.taskId = taskId;
	}
	public Map getParams() {
		return params;
	}
	public void setParams(Map params) {
		this.params = params;
	}
}
